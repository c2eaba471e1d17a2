/*
 * Chooses which of two selectors evaluates each condition. JAVA_SCRIPT and JAVA_XCDATA go to the
 * compiling ScriptSelector; anything else, including a missing condition, goes to
 * BeanshellSelector. init must run before evalute, and both selectors receive the same config.
 */
package org.lanrolin.workflow.script.selector;

import java.io.IOException;

import org.lanrolin.workflow.selector.Selector;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.selector.WorkflowRouteEvalutor;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;
import org.lanrolin.workflow.xpdl.condition.ConditionType;

/**
 * 路由计算器:按条件类型选择判断类。
 * JAVA_SCRIPT、JAVA_XCDATA 由 ScriptSelector 编译执行,其余(CONDITION_SCRIPT、CONDITION_XCDATA)
 * 由 BeanshellSelector 解释执行。
 */
public class WorkflowRouteEvalutorImpl implements WorkflowRouteEvalutor {

    private ScriptSelector scriptSelector = new ScriptSelector();

    private BeanshellSelector beanshellSelector = new BeanshellSelector();

    /**
     * 用部署的工作流配置初始化两个判断类
     *
     * @param config 工作流配置
     * @throws SelectorException 处理异常
     */
    public void init(WorkflowConfig config) throws SelectorException {
        // The script selector is initialised first; if it throws, the beanshell selector is left
        // uninitialised.
        scriptSelector.init(config);
        beanshellSelector.init(config);
    }

    public boolean evalute(WorkflowWork work, WorkflowJavaScript transition, SelectorContext parameter)
            throws SelectorException, IOException {
        WorkflowCondition condition = transition.getJavaScript();
        Selector selector = beanshellSelector;
        if (condition != null && (ConditionType.JAVA_SCRIPT.equals(condition.getType())
                || ConditionType.JAVA_XCDATA.equals(condition.getType())))
            selector = scriptSelector;
        return selector.evalute(work, transition, parameter);
    }

    /**
     * 执行工作项所在活动的脚本,不返回结果
     */
    public void evalute(WorkflowWork work, SelectorContext parameter)
            throws SelectorException, IOException {
        // The work item's activity is evaluated as if it were a transition, and the boolean result
        // is dropped. Activity scripts therefore run only for their effects on the context.
        evalute(work, work.getActivity(), parameter);
    }

}
