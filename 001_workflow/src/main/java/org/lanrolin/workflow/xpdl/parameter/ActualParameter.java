/*
 * Represents an argument value bound to a call, tagged either as a workflow parameter reference or
 * as a constant, and carrying an optional position. Each instance gets a fresh UUID string when it
 * is built. The type can be set by code or by the names "CONSTANT" and "PARAMETER".
 */
package org.lanrolin.workflow.xpdl.parameter;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.util.UUID;

public final class ActualParameter extends WorkflowComplexComponent
{
    public static final int UNKNOWN_PARAMETER = 0;

    public static final int WORKFLOW_PARAMETER = 1;

    public static final int CONSTANT_PARAMETER = 2;
    protected String realValue;
    protected int valueType;
    protected int index;
    public static final String PARAMETER = "PARAMETER";
    public static final String CONSTANT = "CONSTANT";

    /**
     * The defaults are WORKFLOW_PARAMETER, an index of -1 until setIndex is called, and a null
     * value.
     */
    public ActualParameter()
    {
        valueType = WORKFLOW_PARAMETER;
        index = -1;
        setValue(null);
        uuid = (new UUID()).toString();
    }

    public ActualParameter(String value)
    {
        valueType = WORKFLOW_PARAMETER;
        index = -1;
        setValue(value);
        uuid = (new UUID()).toString();
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public String getValue()
    {
        return realValue;
    }

    public void setValue(String value)
    {
        realValue = value;
    }

    public String toString()
    {
        return (new StringBuffer("[id=")).append(getValue()).append("]").toString();
    }

    public int getType()
    {
        return valueType;
    }

    /**
     * UNKNOWN_PARAMETER also reports "PARAMETER", so only CONSTANT_PARAMETER comes back as
     * "CONSTANT".
     */
    public String getTypeString()
    {
        if(valueType == CONSTANT_PARAMETER)
            return "CONSTANT";
        else
            return "PARAMETER";
    }

    public void setType(int valueType)
    {
        this.valueType = valueType;
    }

    public void setType(String strType)
    {
        // Matching ignores case, so "constant" gives CONSTANT_PARAMETER, and anything unmatched
        // gives UNKNOWN_PARAMETER. A null argument throws NullPointerException.
        if(strType.equalsIgnoreCase("CONSTANT"))
            valueType = CONSTANT_PARAMETER;
        else
        if(strType.equalsIgnoreCase("PARAMETER"))
            valueType = WORKFLOW_PARAMETER;
        else
            valueType = UNKNOWN_PARAMETER;
    }
}
