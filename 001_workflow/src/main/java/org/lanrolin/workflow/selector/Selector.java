package org.lanrolin.workflow.selector;

import java.io.IOException;

import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;

/**
 * 定义Selector接口。
 * <p>
 * 流程节点选择器为之定义了规范。<br>
 * 流程节点选择器由流程设计器自定义，用来评估工作流条件。评估结果为布尔值。<br>
 * 
 */
public interface Selector {

    /**
     * 使用WorkflowConfig参数初始化选择器。
     */
    public void init(WorkflowConfig config) throws SelectorException;

    /**
     * 返回初始化选择器时使用的WorkflowConfig对象。
     */
    public WorkflowConfig getWorkflowConfig();

    /**
     * 评估工作流条件。
     */
    public boolean evalute(WorkflowWork work, WorkflowJavaScript Condition, SelectorContext context)
            throws SelectorException,IOException;

    /**
     * 销毁选择器，释放其占用的资源。
     */
    public void destroy();
}
