/*
 * Defines a closed set of four condition kinds as shared constants, each carrying its own name as
 * its type string. parse maps a name back to its constant, and each condition class in this
 * package returns one fixed constant from getType.
 */
package org.lanrolin.workflow.xpdl.condition;

import org.lanrolin.workflow.WorkflowSerializable;

public class ConditionType
    implements WorkflowSerializable
{
    public static final ConditionType CONDITION_SCRIPT = new ConditionType("CONDITION_SCRIPT");
    public static final ConditionType CONDITION_XCDATA = new ConditionType("CONDITION_XCDATA");

    public static final ConditionType JAVA_SCRIPT = new ConditionType("JAVA_SCRIPT");
    public static final ConditionType JAVA_XCDATA = new ConditionType("JAVA_XCDATA");

    private String type;

    private ConditionType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return this.type;
    }

    /**
     * Matching is exact and case-sensitive, and a null or unrecognised name such as "java_script"
     * falls back to CONDITION_XCDATA instead of failing.
     */
    public static ConditionType parse(String type)
    {
        if("CONDITION_SCRIPT".equals(type))
            return CONDITION_SCRIPT;
        else if("CONDITION_XCDATA".equals(type))
            return CONDITION_XCDATA;
        else if("JAVA_SCRIPT".equals(type))
            return JAVA_SCRIPT;
        else if("JAVA_XCDATA".equals(type))
            return JAVA_XCDATA;
        else
            return CONDITION_XCDATA;
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;

        // Compares by type string, so two instances with the same name are equal even when they
        // are not the same object.
        if(obj instanceof ConditionType)
        {
            ConditionType anotherCT = (ConditionType) obj;
            if(anotherCT.getType().equals(type))
                return true;
        }

        return false;
    }

    public String toString()
    {
        return (new StringBuffer("ConditionType@")).append(type).toString();
    }
}
