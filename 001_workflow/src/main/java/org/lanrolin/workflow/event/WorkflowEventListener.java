package org.lanrolin.workflow.event;

/** 工作流程事件监听者(LISTENER)的标记接口:
  *<ul>
  *  <li><code>WorkEventListener</code>接收工作事件.</li>
  *  <li><code>CaseEventListener</code>接收案例事件.</li>
  *</ul>
 */
public interface WorkflowEventListener
{
}
