/*
 * Gives empty implementations of all six callbacks of CaseEventListener and WorkEventListener, so
 * a subclass overrides only what it needs. The enter, notify and leave overloads are chosen by the
 * static type of the event argument.
 */
package org.lanrolin.workflow.event;

import org.lanrolin.workflow.WorkflowException;

/** 一个监听者的抽象类,监听者来自:
	<ul>
	<li><code>CaseEvents/CaseEventListener</code></li>
	<li><code>WorkEvents/WorkEventListener</code></li>
	</ul>
  *这个类可能作为一个基础类来生成工作事件子类监听者(通过扩展这个类,程序员<i>doesn't</i>
  * 需要使要监听者注册方法受到全面的报道, not all 事件不适用).
  * 这些方法为空方法的定义,并且<i>only purpose</i>这个类是为一个便利基础在事件注册时.
  */
public abstract class WorkflowEventAdaptor implements
	CaseEventListener,WorkEventListener

{
	public void enter(WorkEvent event){}
	public void notify(WorkEvent event,WorkflowException wce){}
	public void leave(WorkEvent event){}
	
	public void enter(CaseEvent event){}
	public void notify(CaseEvent event,WorkflowException wce){}
	public void leave(CaseEvent event){}
}
