/*
 * Holds a condition of kind JAVA_SCRIPT whose text is stored unchanged, unlike in the XCDATA
 * classes, and toString renders it under the tag name "Condition".
 */
package org.lanrolin.workflow.xpdl.condition;

import org.lanrolin.workflow.xpdl.WorkflowCondition;

public class ScriptJava extends WorkflowCondition
{

    /**
     * Content stays null until it is set.
     */
    public ScriptJava()
    {
    }

    public ScriptJava(String content)
    {
        setContent(content);
    }

    public ConditionType getType()
    {
        return ConditionType.JAVA_SCRIPT;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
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
        // For content "a > b" the result is
        // "[Condition:[type=ConditionType@JAVA_SCRIPT],[content=a > b]]", and a null content shows
        // "?".
        sb.append(content != null ? content : "?");
        sb.append("]");
        sb.append("]");
        return sb.toString();
    }

    protected String content;
}
