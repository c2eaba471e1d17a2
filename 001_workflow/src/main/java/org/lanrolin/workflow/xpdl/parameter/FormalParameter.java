/*
 * Describes a declared parameter by id, Java type, position and direction. Modes given as strings
 * go through ParameterMode.parse, so any unrecognised or null string becomes MODE_IN. toString
 * lists the UUID, type, mode and index.
 */
package org.lanrolin.workflow.xpdl.parameter;

import org.lanrolin.workflow.WorkflowComplexComponent;

public final class FormalParameter extends WorkflowComplexComponent
{

    public FormalParameter()
    {
        // The cast selects the String-mode constructor, so the null mode parses to MODE_IN.
        this(null, null, 0, (String) null);
    }

    public FormalParameter(String id, Class type, int index, String mode)
    {
        this(id, type, index, ParameterMode.parse(mode));
    }

    public FormalParameter(String id, Class type, int index, ParameterMode mode)
    {
        // Passes the literal "FormalParameter" and the id twice to the superclass constructor, and
        // stores the mode object as given, null included.
        super("FormalParameter", id, id);
        this.type = type;
        this.index = index;
        this.mode = mode;
    }

    public void setType(Class type)
    {
        this.type = type;
    }

    public Class getType()
    {
        return type;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * For example, "OUT" gives MODE_OUT, while "out" or "" fall back to MODE_IN.
     */
    public void setMode(String mode)
    {
        this.mode = ParameterMode.parse(mode);
    }

    public void setMode(ParameterMode mode)
    {
        this.mode = mode;
    }

    public ParameterMode getMode()
    {
        return mode;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append((new StringBuffer("[id=")).append(getUUID()).append("] ").toString());
        sb.append((new StringBuffer("[type=")).append(type).append("] ").toString());
        sb.append((new StringBuffer("[mode=")).append(mode).append("]").toString());
        // The index follows the mode with no space between them, as in
        // "[mode=ParameterMode@IN][index=0]".
        sb.append((new StringBuffer("[index=")).append(index).append("]").toString());
        return sb.toString();
    }

    private Class type;
    private int index;
    private ParameterMode mode;
}
