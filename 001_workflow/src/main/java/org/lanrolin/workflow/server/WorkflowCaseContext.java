package org.lanrolin.workflow.server;

import java.util.Enumeration;
import java.util.List;

import org.lanrolin.workflow.WorkflowSerializable;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/**
 * 定义WorkflowCaseContext接口。
 * <p>
 * WorkflowCaseContext接口规范了流程实例上下文环境的方法。
 * 
 */
public interface WorkflowCaseContext extends WorkflowSerializable {

    /**
     * 通过字段名称获得工作流字段
     * 
     * @param name 工作流字段名称
     */
    public WorkflowParameter getParameterByName(String name);

    /**
     * 通过字段ID获得工作流字段
     * 
     * @param id 工作流字段ID
     */
    public WorkflowParameter getParameterByID(String id);

    /**
     * 获得工作流字段集合
     */
    public Enumeration getParameterNames();

    /**
     * 获得流程参与者列表
     */
    public List getPerformersByTransition(WorkflowTransition transition);

    /**
     * 参与者列表设置
     */
    public void setPerformersByTransition(WorkflowTransition transition, List performers);

    /**
     * 路由策略中被选中的人的权重
     */
    public double getWeightByTransition(WorkflowTransition transition);

    /**
     * 路由策略中被选中的人的权重
     */
    public void setWeightByTransition(WorkflowTransition transition, double weight);

    /**
     * 获得流程实例
     */
    public WorkflowCase getWorkflowCase();
}
