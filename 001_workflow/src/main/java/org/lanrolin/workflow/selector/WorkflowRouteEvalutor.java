package org.lanrolin.workflow.selector;

import java.io.IOException;

import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;

/**
 * 定义WorkflowRouteEvalutor接口。
 * <p>
 * 流程路由计算器为之定义了规范。<br>
 * 由流程设计器自定义，用来评估工作流结果。处理结果为布尔值。<br>
 * 
 */
public interface WorkflowRouteEvalutor {

    /**
     * 计算工作流结果
     * 
     * @param work 工作流工作项
     * @param transition 工作流流转
     * @param parameter 工作流字段
     * 
     * @return 如果计算结果为真，则返回真，否则返回假。
     */
    public boolean evalute(WorkflowWork work, WorkflowJavaScript transition, SelectorContext parameter)
            throws SelectorException ,IOException;
    
    
    /**
     * 计算工作流结果，不返回计算结果
     * @param work 工作流工作项
     * @param parameter 上下文环境
     * @throws SelectorException
     */
    public void evalute(WorkflowWork work, SelectorContext parameter)
            throws SelectorException ,IOException;

}
