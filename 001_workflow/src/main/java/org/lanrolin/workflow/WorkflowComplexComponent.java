/*
 * Adds a name-keyed map of extended attributes to a WorkflowSimpleComponent. Lookup and removal by
 * name are direct map operations, while lookup and removal by UUID scan the stored values one by
 * one. The two-argument find and remove methods use a flag to choose between the two paths.
 */
package org.lanrolin.workflow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lanrolin.workflow.xpdl.ExtendedAttribute;

public abstract class WorkflowComplexComponent
    extends WorkflowSimpleComponent {

    /**
     * Keyed by ExtendedAttribute.getName(), so adding a second attribute with the same name
     * replaces the first.
     */
    protected Map extendedAttributes = new HashMap();

    protected WorkflowComplexComponent() {
        this(null, null);
    }

    protected WorkflowComplexComponent(String uuid, String name) {
        this(uuid, name, null);
    }

    protected WorkflowComplexComponent(
        String uuid_,
        String name,
        String description) {
        super(uuid_, name, description);
    }

    public Map getExtendedAttributes() {
        return (extendedAttributes);
    }

    public void addExtendedAttribute(ExtendedAttribute extendedAttribute) {
        this.extendedAttributes.put(extendedAttribute.getName(), extendedAttribute);
    }

    /**
     * With findByUUID false this calls the one-argument overload, which treats the string as a
     * name.
     */
    public ExtendedAttribute removeExtendedAttribute(String nameOrID, boolean findByUUID) {
        if (findByUUID) {
            return (removeExtendedAttribute_i(nameOrID));
        }
        else {
            return (removeExtendedAttribute(nameOrID));
        }
    }

    public ExtendedAttribute findExtendedAttribute(String nameOrID, boolean findByUUID) {
        if (findByUUID) {
            return (findExtendedAttribute_i(nameOrID));
        }
        else {
            return (findExtendedAttribute(nameOrID));
        }
    }

    public ExtendedAttribute removeExtendedAttribute(String name) {
        return ((ExtendedAttribute)extendedAttributes.remove(name));
    }

    public ExtendedAttribute findExtendedAttribute(String name) {
        return ((ExtendedAttribute)extendedAttributes.get(name));
    }

    /**
     * Stops at the first attribute whose UUID matches and removes it by its name. The method
     * returns inside the loop, so the iterator is never advanced after the map changes. A null ID
     * returns null without scanning.
     */
    protected ExtendedAttribute removeExtendedAttribute_i(String ID) {
        if (ID == null) {
            return (null);
        }
        Iterator iterator = extendedAttributes.values().iterator();
        while (iterator.hasNext()) {
            ExtendedAttribute extendAttr = (ExtendedAttribute)iterator.next();
            if (ID.equals(extendAttr.getUUID())) {
                return ((ExtendedAttribute)extendedAttributes.remove(extendAttr.getName()));
            }
        }
        return (null);
    }

    /**
     * If several attributes share a UUID, which one is returned depends on HashMap iteration
     * order.
     */
    protected ExtendedAttribute findExtendedAttribute_i(String ID) {
        if (ID == null) {
            return (null);
        }
        Iterator iterator = extendedAttributes.values().iterator();
        while (iterator.hasNext()) {
            ExtendedAttribute extendAttr = (ExtendedAttribute)iterator.next();
            if (ID.equals(extendAttr.getUUID())) {
                return (extendAttr);
            }
        }
        return (null);
    }

}
