/*
 * Holds a script-kind condition whose text is stored exactly as given, with getType fixed to
 * CONDITION_SCRIPT and the tag name "Condition".
 */
package org.lanrolin.workflow.xpdl.condition;

import org.lanrolin.workflow.xpdl.WorkflowCondition;

public class ScriptCondition extends WorkflowCondition
{

    /**
     * Content stays null until setContent is called.
     */
    public ScriptCondition()
    {
    }

    public ScriptCondition(String content)
    {
        setContent(content);
    }

    public ConditionType getType()
    {
        return ConditionType.CONDITION_SCRIPT;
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
        // A null content prints as "?", so toString gives
        // "[Condition:[type=ConditionType@CONDITION_SCRIPT],[content=?]]".
        sb.append(content != null ? content : "?");
        sb.append("]");
        sb.append("]");
        return sb.toString();
    }

    protected String content;
}
