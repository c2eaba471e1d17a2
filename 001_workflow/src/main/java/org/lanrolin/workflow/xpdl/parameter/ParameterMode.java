/*
 * Represents a parameter direction as a string, with shared IN, OUT and INOUT constants. Because
 * the constructor is public, other instances can exist, so equality and hashing compare the mode
 * string instead of identity.
 */
package org.lanrolin.workflow.xpdl.parameter;

import org.lanrolin.workflow.WorkflowSerializable;

public class ParameterMode
    implements WorkflowSerializable
{

    public static final ParameterMode MODE_IN = new ParameterMode("IN");
    public static final ParameterMode MODE_OUT = new ParameterMode("OUT");
    public static final ParameterMode MODE_INOUT = new ParameterMode("INOUT");
    private String mode;

    public ParameterMode(String mode)
    {
        this.mode = mode;
    }

    public String getMode()
    {
        return mode;
    }

    /**
     * Matching is case-sensitive, and null or unmatched input such as "in" returns MODE_IN.
     */
    public static ParameterMode parse(String mode)
    {
        if("IN".equals(mode))
            return MODE_IN;
        if("OUT".equals(mode))
            return MODE_OUT;
        if("INOUT".equals(mode))
            return MODE_INOUT;
        else
            return MODE_IN;
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj instanceof ParameterMode)
        {
            ParameterMode anotherPM = (ParameterMode) obj;
            if(anotherPM.getMode().equals(mode))
                return true;
        }
        return false;
    }

    /**
     * Hashes the same string that equals compares, so equal modes share a hash code, and a null
     * mode hashes to 0.
     */
    public int hashCode()
    {
        return mode == null ? 0 : mode.hashCode();
    }

    public String toString()
    {
        return (new StringBuffer("ParameterMode@")).append(mode).toString();
    }
}
