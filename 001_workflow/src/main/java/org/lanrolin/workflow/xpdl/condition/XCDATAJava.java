/*
 * Holds a JAVA_XCDATA condition, applies the same "context." prefixing to getDataField calls as
 * XCDATACondition, and renders under the tag name "Condition".
 */
package org.lanrolin.workflow.xpdl.condition;

import org.lanrolin.workflow.xpdl.WorkflowCondition;

public class XCDATAJava extends WorkflowCondition
{

    public XCDATAJava()
    {
    }

    public XCDATAJava(String content)
    {
        setContent(content);
    }

    public ConditionType getType()
    {
        return ConditionType.JAVA_XCDATA;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        String strcontent = content;
        // The rewrite is skipped whenever "context." already occurs, so a mixed text such as
        // "context.a && getDataField(\"b\")" keeps its bare call. replaceAll treats the search
        // text as a regex, and this one has no special characters.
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
