/*
 * Adds no state of its own; the source context is passed up to WorkflowContextEvent.
 */
package org.lanrolin.workflow.server;

/**
 * 工作流上下文属性变化事件。
 */
public class WorkflowContextAttributeEvent extends WorkflowContextEvent {

    public WorkflowContextAttributeEvent(WorkflowContext source) {
        super(source);
    }

}
