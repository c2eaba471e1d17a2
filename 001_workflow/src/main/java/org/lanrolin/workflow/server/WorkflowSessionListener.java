/*
 * Callbacks for session creation and destruction; unlike the context listener, each receives the
 * WorkflowSession itself rather than an event object.
 */
package org.lanrolin.workflow.server;

import java.util.EventListener;

/**
 * 定义WorkflowSessionListener接口。
 * <p>
 * WorkflowSessionListener接口监听工作流会话的创建和销毁。<br>
 * 
 */
public interface WorkflowSessionListener extends EventListener {

    public void sessionCreated(WorkflowSession session);

    public void sessionDestroyed(WorkflowSession session);

}
