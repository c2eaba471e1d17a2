package org.lanrolin.workflow.event;

import org.lanrolin.workflow.WorkflowException;

/** 工作事件监听者(LISTENER)接收工作事件.
  */
public interface WorkEventListener extends WorkflowEventListener
{
	/**功能构成要素向它注册并且工作事件将被派遣到它.
	  * 
	  * @param event 工作事件
	  */
	public void enter(WorkEvent event);
	
	/** Workflow通过错误标识符通知监听者相关功能事件的结果.
	  *（事件方法执行中发生的错误将通过这个事件,参数被上报）.
	  * 
	  * @param event 工作事件
	  * @param wce 在派遣程序执行过程中发生的错误.
	  */
	 public void notify(WorkEvent event,WorkflowException wce);
	
	/** 功能构成要素向它注册并且功能事件将被派遣到它.
	  * 
	  * @param event 工作事件
	  */
	public void leave(WorkEvent event);
}
