/*
 * Base class for condition selectors. init(WorkflowConfig) stores the config and then runs the
 * no-argument init() hook. After that, getWorkflowContext() and both log methods reach the engine
 * context through that stored config, and subclasses need only supply evalute.
 */
package org.lanrolin.workflow.selector;

import java.io.IOException;

import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;

/**
 * 定义GenericSelector抽象类。实现了Selector接口。
 * 
 */
public abstract class GenericSelector implements Selector {

    /**
     * 流程节点选择器配置项
     */
    private transient WorkflowConfig config;

    /**
     * 构造方法
     */
    public GenericSelector() {
        super();
    }

    public void destroy() {
    }

    /**
     * 获得流程节点选择器配置项
     */
    public WorkflowConfig getWorkflowConfig() {
        return config;
    }

    /**
     * 获得工作流上下文环境
     */
    public WorkflowContext getWorkflowContext() {
        // Throws NullPointerException if init(WorkflowConfig) has not run yet or was given null.
        return getWorkflowConfig().getWorkflowContext();
    }

    /**
     * 流程节点选择器初始化
     */
    public void init(WorkflowConfig config) throws SelectorException {
        this.config = config;
        // Runs after the field is set, so a subclass that overrides init() can already call
        // getWorkflowConfig() and log.
        init();
    }

    /**
     * 流程节点选择器初始化
     */
    public void init() throws SelectorException {
    }

    /**
     * 输出信息
     */
    public void log(String msg) {
        // Prefixes the fully qualified class name, so a message "started" from a.b.MySelector is
        // logged as "a.b.MySelector: started".
        getWorkflowContext().log(getSelectorName() + ": " + msg);
    }

    /**
     * 输出信息
     */
    public void log(String message, Throwable t) {
        getWorkflowContext().log(getSelectorName() + ": " + message, t);
    }

    /**
     * 获得流程节点选择器名称
     */
    public String getSelectorName() {
        return this.getClass().getName();
    }

    /**
     * 评估工作流条件
     */
    public abstract boolean evalute(WorkflowWork work, WorkflowJavaScript condition, SelectorContext context)
            throws SelectorException,IOException;

}
