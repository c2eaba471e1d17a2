/*
 * Lifecycle callbacks for a workflow context, each called with a WorkflowContextEvent, one when
 * the context is initialized and one when it is destroyed.
 */
package org.lanrolin.workflow.server;

import java.util.EventListener;

/**
 * 定义WorkflowContextListener接口。
 *  <p>
 * WorkflowContextListener接口是一个工作流环境监听器的接口。<br>
 * 
 */
public interface WorkflowContextListener extends EventListener {

    public void contextInitialized(WorkflowContextEvent event);

    public void contextDestroyed(WorkflowContextEvent event);

}
