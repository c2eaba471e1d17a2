/*
 * Ties one routing condition to a script class that is compiled, loaded and instantiated on
 * demand. The compilation context built in the constructor does the compiling and loading, and it
 * receives this wrapper. Each evalute rejects a removed script and recompiles on the first call or
 * in development mode. When the reload flag is set, it replaces the Selector instance and then
 * delegates to it. A volatile reload flag with a second check under the lock lets one thread
 * rebuild the selector while others keep reading it.
 */
package org.lanrolin.workflow.script.selector;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lanrolin.workflow.script.Options;
import org.lanrolin.workflow.script.ScriptCompilationContext;
import org.lanrolin.workflow.script.compiler.ScriptRuntimeContext;
import org.lanrolin.workflow.script.runtime.SelectorScriptBase;
import org.lanrolin.workflow.selector.Selector;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;

/**
 * 脚本路由判断类包装类型
 */
public class ScriptSelectorWrapper {
    /**
     * 记录调试信息
     */
    private static Log log =
            LogFactory.getLog(ScriptSelectorWrapper.class);

    /**
     * 判断类
     */
    private volatile Selector theSelector;

    /**
     * 判断类类型
     */
    private Class selectorClass;

    /**
     * 工作流配置件
     */
    private WorkflowConfig config;

    /**
     * 路由配置
     */
    private WorkflowJavaScript workflowJavaScript;

    /**
     * 工作流条件限定符
     */
    private WorkflowCondition workflowCondition;

    /**
     * 脚本编译上下文
     */
    private ScriptCompilationContext ctxt;

    /**
     * 参数配置
     */
    private Options options;

    /**
     * 是否尚未加载过判断类
     */
    private boolean firstTime = true;

    /**
     * 是否需要重新加载判断类
     */
    private volatile boolean reload = true;

    /**
     * 构造类
     *
     * @param config             工作流配置件
     * @param workflowJavaScript 路由配置
     * @param workflowCondition  工作流条件限定符
     * @param props              参数配置
     * @param runtime            脚本运行上下文
     * @throws SelectorException 处理异常
     * @throws IOException       处理异常
     */
    public ScriptSelectorWrapper(WorkflowConfig config,
                                 WorkflowJavaScript workflowJavaScript,
                                 WorkflowCondition workflowCondition,
                                 Options props,
                                 ScriptRuntimeContext runtime)
            throws SelectorException, IOException {

        this.config = config;
        this.workflowJavaScript = workflowJavaScript;
        this.workflowCondition = workflowCondition;
        this.options = props;
        // The compilation context is given both this wrapper and the shared runtime context.
        this.ctxt =
                new ScriptCompilationContext(workflowJavaScript,
                        workflowCondition,
                        props,
                        config.getWorkflowContext(),
                        this,
                        runtime);
    }


    /**
     * 返回脚本上下文
     *
     * @return 脚本上下文
     */
    public ScriptCompilationContext getCompilationContext() {
        return ctxt;
    }

    /**
     * 设置初始化
     *
     * @param reload 是否需要重新加载判断类
     */
    public void setReload(boolean reload) {
        // Setting this to true makes the next evalute or getScript discard the current selector
        // and load the class again.
        this.reload = reload;
    }


    /**
     * 获取脚本路由判断类
     *
     * @return 脚本实节
     * @throws SelectorException     处理异常
     * @throws IOException           处理异常
     * @throws FileNotFoundException 处理异常
     */
    public Selector
    getScript() throws SelectorException, IOException, FileNotFoundException {
        // Only one thread rebuilds the selector. The rest see reload cleared after the lock is
        // released.
        if (reload) {
            synchronized (this) {
                if (reload) {
                    // 停止运行原有器
                    destroy();
                    try {
                        // The old instance has already been destroyed at this point. A load or
                        // instantiation failure is wrapped and leaves reload true, so the next
                        // call tries again.
                        selectorClass = ctxt.load();
                        theSelector =
                                (Selector) selectorClass
                                        .newInstance();
                    } catch (Exception ex) {
                        throw new SelectorException(ex);
                    }
                    ((SelectorScriptBase) theSelector).init(config);
                    // Both flags are cleared only after init succeeds. The loaded class must
                    // extend SelectorScriptBase, whose init runs scriptInit and then __scriptInit.
                    firstTime = false;
                    reload = false;

                }
            }
        }
        // Returns the current instance, which may already have been built by another thread.
        return (theSelector);

    }


    /**
     * 取得工作流上下文器
     *
     * @return 工作流上下文器
     */
    public WorkflowContext getWorkflowContext() {
        // Read through the config each time rather than stored.
        return (this.config.getWorkflowContext());
    }

    /**
     * 运行路由判断
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由配置
     * @param context            路由判断上下文器
     * @return 判断结果
     * @throws SelectorException 处理异常
     * @throws IOException       处理异常
     */
    public boolean evalute(WorkflowWork workflowWork, WorkflowJavaScript workflowJavaScript, SelectorContext context)
            throws SelectorException, IOException {
        // A condition whose script has been removed fails loudly instead of running a stale class.
        if (ctxt.isRemoved())
            throw new SelectorException
                    ("没有找到路由条件脚本.");
        // In development mode the script is recompiled on every evaluation. Otherwise it is
        // compiled only until the first load has finished. The lock keeps concurrent compiles of
        // this condition apart.
        if (options.getDevelopment() || firstTime) {
            synchronized (this) {
                ctxt.compile();
            }
        }
        // Loads or reloads the selector when the flag requires it, so theSelector is set before
        // delegation.
        if (reload) {
            getScript();
        }
        // The judgement itself belongs to the loaded script class.
        return theSelector.evalute(workflowWork, workflowJavaScript, context);
    }

    /**
     * 注销
     */
    public void destroy() {
        // Does nothing before the first load. It does not clear theSelector, so getScript replaces
        // it afterwards.
        if (theSelector != null)
            theSelector.destroy();
    }


}
