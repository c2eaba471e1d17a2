package org.lanrolin.workflow.selector;

import java.util.List;

import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/**
 * 定义PerformerSelector接口。
 * <p>
 * 流程参与者选择器，与数据字典配合使用。
 * 
 */
public interface PerformerSelector  {

    /**
     * 获得流程参与者名称
     * 
     * @param work 工作流工作项
     * @param transition 工作流流转
     */
    public List select(WorkflowWork work, WorkflowTransition transition) throws SelectorException;

}
