/*
 * Holds the id, name and description of a workflow component; the shorter constructors pass null
 * for whatever they omit through the three-argument one.
 */
package org.lanrolin.workflow;

/**
 * 带标识、名称和描述的工作流组件。
 */
public abstract class WorkflowSimpleComponent implements WorkflowComponent {

    protected String uuid;

    protected String name;

    protected String description;

    protected WorkflowSimpleComponent() {
        this(null, null, null);
    }

    protected WorkflowSimpleComponent(String uuid_, String name_) {
        this(uuid_, name_, null);
    }

    protected WorkflowSimpleComponent(String uuid_, String name_, String description_) {
        uuid = uuid_;
        name = name_;
        description = description_;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid_) {
        uuid = uuid_;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description_) {
        description = description_;
    }

    /**
     * The description is left out, so two components that differ only in description print the
     * same.
     */
    public String toString() {
        return getClass().getName() + "[uuid=" + uuid + ",name=" + name + "]";
    }

}
