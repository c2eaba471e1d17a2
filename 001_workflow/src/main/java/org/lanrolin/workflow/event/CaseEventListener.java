package org.lanrolin.workflow.event;

import org.lanrolin.workflow.WorkflowException;

/**案例事件监听者(LISTENER)接收案例事件.
  */
public interface CaseEventListener extends WorkflowEventListener
{
	/**Workflow构成要素向它注册并且案例事件将被派遣到它.
	  * 
	  * @param event 案例事件
	  */
	public void enter(CaseEvent event);
	
	/**Workflow通过错误标识符通知监听者相关案例事件的结果.
	  * (案例事件方法执行中发生的错误将通过这个事件,参数被上报).
	  * 
	  * @param event 案例事件
	  * @param wce 在派遣程序执行过程中发生的错误.
	  */
	 public void notify(CaseEvent event,WorkflowException wce);
	
	/** Workflow构成要素向它注册并且功能事件将被派遣到它.
	  * 
	  * @param event 案例事件
	  */
	public void leave(CaseEvent event);
}
