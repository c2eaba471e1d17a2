/*
 * Event whose source is the WorkflowContext it concerns; WorkflowContextListener receives it.
 */
package org.lanrolin.workflow.server;

import java.util.EventObject;

/**
 * 定义WorkflowContextEvent类。
 *  <p>
 * WorkflowContextEvent类继承自EventObject类，是和上下文对象发生改变时产生的相关事件。<br>
 * 
 */
public class WorkflowContextEvent extends EventObject {

    /**
     * 构造方法
     */
    public WorkflowContextEvent(WorkflowContext source) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }

    /**
     * 获得当前工作流上下文对象
     */
    public WorkflowContext getWorkflowContext() {
        // The constructor accepts only a WorkflowContext as the source, which is what makes this
        // cast hold.
        return (WorkflowContext) super.getSource();
    }

}
