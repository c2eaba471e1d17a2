/*
 * Holds a CONDITION_XCDATA condition whose text is rewritten on every set so that bare
 * getDataField calls gain a "context." prefix. The literals used match CONTEXT_INSTANCE and
 * METHOD_NAME.
 */
package org.lanrolin.workflow.xpdl.condition;

import org.lanrolin.workflow.xpdl.WorkflowCondition;

public class XCDATACondition extends WorkflowCondition
{
    public static final String CONTEXT_INSTANCE = "context.";
    public static final String METHOD_NAME = "getDataField";

    public XCDATACondition()
    {
    }

    /**
     * Goes through setContent, so constructor input gets the same rewrite.
     */
    public XCDATACondition(String content)
    {
        setContent(content);
    }

    public ConditionType getType()
    {
        return ConditionType.CONDITION_XCDATA;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        String strcontent = content;
        // The rewrite runs only when "context." appears nowhere in the text, so
        // "getDataField(\"x\") > 1" becomes "context.getDataField(\"x\") > 1". Text that already
        // contains "context." anywhere is kept as is, and null passes through.
        if(strcontent != null && strcontent.indexOf("context.") == -1)
            strcontent = strcontent.replaceAll("getDataField", "context.getDataField");
        this.content = strcontent;
    }

    public String getTagName()
    {
        return "Condition";
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append((new StringBuffer(String.valueOf(getTagName()))).append(":").toString());
        sb.append("[type=");
        sb.append(getType());
        sb.append("],");
        sb.append("[content=");
        sb.append(content != null ? content : "?");
        sb.append("]");
        sb.append("]");
        return sb.toString();
    }

    protected String content;
}
