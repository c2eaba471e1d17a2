package org.lanrolin.workflow.selector;

import java.util.List;

import org.lanrolin.workflow.server.WorkflowWork;

/**
 * 定义WorkflowTransitionSelector接口。
 * <p>
 * 流程流转选择器，与数据字典配合使用。
 * 
 */
public interface WorkflowTransitionSelector {

    /**
     * 获得流程活动名称，用于构建流程实例。
     * 
     * @param work 工作流工作项
     * @param parameter 上下文环境
     */
    public List select(WorkflowWork work, SelectorContext parameter) throws SelectorException;

}
