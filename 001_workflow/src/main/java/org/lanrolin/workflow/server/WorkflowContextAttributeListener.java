/*
 * Callback contract for changes to the attributes of a workflow context, with one method each for
 * an attribute being added, removed or replaced.
 */
package org.lanrolin.workflow.server;

import java.util.EventListener;

/**
 * 定义WorkflowContextAttributeListener接口。
 * <p>
 * WorkflowContextAttributeListener接口是一个工作流环境属性监听器的接口。<br>
 * 
 */
public interface WorkflowContextAttributeListener extends EventListener {

    public void attributeAdded(WorkflowContextAttributeEvent event);

    public void attributeRemoved(WorkflowContextAttributeEvent event);

    public void attributeReplaced(WorkflowContextAttributeEvent event);

}
