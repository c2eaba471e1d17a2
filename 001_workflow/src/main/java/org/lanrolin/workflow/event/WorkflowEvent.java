/*
 * Adds an integer type id and a creation time to EventObject. The subclasses in this package use
 * id ranges: 100s for activities, 200s for cases, 300s for works and 400s for joins. toString
 * builds on the paramString hook that subclasses override.
 */
package org.lanrolin.workflow.event;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowSimpleComponent;

/** WorkflowEvents详细说明事件可实现组成部分工作流程.不同事件两方面的工作形式模块可被实现.
  *事件单元内容来源, 所有的WorkflowEvent instances 必须包括一个标识符那就是记载事件种类<i>message kind</i>
  *(或者通常地一个指定一个指定的事件语义常量)附加来自监听者的特殊特色.这个构造方法提供一个WorkflowEvent
  *必须是一个确定叫source的来源并且一个事件标识符.
 */
public class WorkflowEvent extends EventObject
{

    protected int id;

    protected long when;

    public WorkflowEvent(WorkflowComponent source, int id)
    {
        // Uses milliseconds since the epoch, taken when the event is constructed.
        this(source, id, System.currentTimeMillis());
    }

    public WorkflowEvent(WorkflowComponent source, int id, long when)
    {
        super(source);
        this.id = id;
        this.when = when;
    }

    public int getID()
    {
        return id;
    }
    
    public long getWhen() 
  	{
     return when;
  	}

    public String toString()
    {
    	String srcName = null;
    	// The source's name is used only for WorkflowSimpleComponent; otherwise, or when the name
    	// is null, the source's own toString is printed. The text looks like "…JoinEvent<t>  on
    	// name", with two spaces before "on".
    	if(source instanceof WorkflowSimpleComponent) {
    		srcName = ((WorkflowSimpleComponent) source).getName();
    	}
        
    	StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
    	sb.append("<" + paramString() + "> " + " on ");
        sb.append((srcName != null) ? srcName : source);
    	return sb.toString();
    }

    /**
     * This default returns an empty string, which prints as "<>".
     */
    protected String paramString()
    {
        return "";
    }
}
