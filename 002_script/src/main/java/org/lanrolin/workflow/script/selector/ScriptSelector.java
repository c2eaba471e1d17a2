/*
 * Decides workflow routing conditions by running compiled script classes, with one
 * ScriptSelectorWrapper per condition. init builds the options and a ScriptRuntimeContext that
 * acts as the wrapper cache shared by every evaluation. Each evaluation first looks up the wrapper
 * for the condition and creates and registers one if none exists yet. It then delegates the actual
 * judgement to that wrapper. init must precede evalute and destroy, since both rely on the runtime
 * context it creates.
 */
package org.lanrolin.workflow.script.selector;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lanrolin.workflow.script.EmbeddedScriptOptions;
import org.lanrolin.workflow.script.Options;
import org.lanrolin.workflow.script.compiler.ScriptRuntimeContext;
import org.lanrolin.workflow.util.StringManager;
import org.lanrolin.workflow.selector.GenericSelector;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;

/**
 * 路由判断类
 */
public class ScriptSelector extends GenericSelector {
    /**
     * 唯一日志器
     */
    protected static Log log =
            LogFactory.getLog(ScriptSelector.class);

    /**
     * 资源文件管理
     */
    protected static StringManager sm =
            StringManager.getManager("org.lanrolin.workflow.script");

    /**
     * 工作流上下文器
     */
    protected WorkflowContext context = null;

    /**
     * 工作流配置件
     */
    protected WorkflowConfig config = null;

    /**
     * 配置参数
     */
    protected Options options = null;

    /**
     * 脚本上下文器
     */
    protected ScriptRuntimeContext rctxt = null;


    /**
     * 初始化判断类
     *
     * @param config 工作流配置
     * @throws SelectorException 处理异常
     */
    public void init(WorkflowConfig config) throws SelectorException {
        super.init(config);

        this.config = config;
        this.context = config.getWorkflowContext();
        this.options = new EmbeddedScriptOptions(config, context);
        // The runtime context keeps the wrappers keyed by condition and outlives individual
        // evaluations until destroy.
        this.rctxt = new ScriptRuntimeContext(context, options);
        if (log.isDebugEnabled()) {
            log.debug(sm
                    .getString("script.message.scratch.dir.is", options
                            .getScratchDir().toString()));
            log
                    .debug(sm.getString("script.message.dont.modify.servlets"));
        }
    }


    /**
     * 执行路由判断器
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由配置器
     * @param context            路由判断上下文
     * @return true 成功false 不成功
     * @throws SelectorException 处理异常
     * @throws IOException       处理异常
     */
    public boolean evalute(WorkflowWork workflowWork,
                           WorkflowJavaScript workflowJavaScript,
                           SelectorContext context) throws SelectorException,
            IOException {
        return evaluteWorkflowCondition(workflowWork, workflowJavaScript, context,
                workflowJavaScript.getJavaScript());

    }

    /**
     * 注销
     */
    public void destroy() {

        if (log.isDebugEnabled())
            log.debug("ScriptSelector.destroy()");
        // Releases the runtime context and what it holds. This call fails if init never ran,
        // because rctxt is only created there.
        rctxt.destroy();

    }


    /**
     * 执行路由判断器
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由判断配置器
     * @param context            路由判断上下文器
     * @param workflowCondition  工作流条件限定符
     * @return true 通过false 不通过
     * @throws IOException       处理异常
     * @throws SelectorException 处理异常
     */
    public boolean evaluteWorkflowCondition(WorkflowWork workflowWork,
                                            WorkflowJavaScript workflowJavaScript, SelectorContext context, WorkflowCondition workflowCondition) throws SelectorException, IOException {
        // An absent or whitespace-only condition passes without building or compiling anything.
        if (workflowCondition == null
                || workflowCondition.getContent() == null
                || workflowCondition.getContent().trim().length() == 0) {
            return true;
        }

        // The first lookup is done without locking so that already-cached conditions avoid
        // contention.
        ScriptSelectorWrapper wrapper =
                rctxt.getWrapper(workflowCondition);
        if (wrapper == null) {

            // Checking again under the lock means that two threads racing on a new condition
            // create and register only one wrapper.
            synchronized (this) {
                wrapper = rctxt.getWrapper(workflowCondition);
                if (wrapper == null) {
                    wrapper =
                            new ScriptSelectorWrapper(config,
                                    workflowJavaScript,
                                    workflowCondition,
                                    options,
                                    rctxt);
                    // The wrapper keeps the route and options from this first call. Later
                    // evaluations of the same condition reuse it.
                    rctxt.addWrapper(workflowCondition, wrapper);
                }
            }
        }

        // The wrapper compiles and loads the script class as needed before judging.
        return wrapper.evalute(workflowWork, workflowJavaScript, context);

    }

}
