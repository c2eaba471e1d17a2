package org.lanrolin.workflow.script.runtime;

import java.io.IOException;

import org.lanrolin.workflow.selector.GenericSelector;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.selector.SelectorScript;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;

/**
 * 路由判断类所有类继承类集合
 */
public abstract class SelectorScriptBase extends
        GenericSelector implements SelectorScript {
    /**
     * 构造类
     */
    protected SelectorScriptBase() {
        // NOOP
    }

    /**
     * 初始化判断类
     *
     * @param config 工作流配置
     * @throws SelectorException 处理异常
     */
    public void init(WorkflowConfig config)
            throws SelectorException {
        // The generic selector is set up first so the script hooks can rely on its configuration;
        // the user hook then runs before the internal hook.
        super.init(config);
        scriptInit();
        __scriptInit();
    }

    /**
     * 注销
     */
    public void destroy() {
        // Teardown runs in the same order as setup: the user hook first, then the internal hook.
        scriptDestroy();
        __scriptDestroy();
    }

    /**
     * 执行路由判断
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由配置
     * @param context            路由判断上下文器
     * @return 判断结果
     * @throws SelectorException 处理异常
     * @throws IOException       处理异常
     * @see org.lanrolin.workflow.selector.Selector#evalute(org.lanrolin.workflow.server.WorkflowWork, org.lanrolin.workflow.xpdl.WorkflowJavaScript, org.lanrolin.workflow.selector.SelectorContext)
     */
    public boolean evalute(WorkflowWork workflowWork, WorkflowJavaScript workflowJavaScript, SelectorContext context) throws SelectorException, IOException {
        // Routing is delegated entirely to the subclass, which every script class must supply.
        return __scriptEvalute(workflowWork, workflowJavaScript, context);
    }

    /**
     * 初始化处理
     */
    public void scriptInit() {
    }

    /**
     * 初始化处理（内部调用）
     */
    public void __scriptInit() {
    }

    /**
     * 注销
     */
    public void scriptDestroy() {
    }

    /**
     * 注销（内部调用）
     */
    protected void __scriptDestroy() {
    }

    /**
     * 执行路由判断
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由配置
     * @param context            路由判断上下文器
     * @return 判断结果
     * @throws SelectorException 处理异常
     * @throws IOException       处理异常
     */
    public abstract boolean __scriptEvalute(WorkflowWork workflowWork, WorkflowJavaScript workflowJavaScript, SelectorContext context) throws SelectorException, IOException;
}
