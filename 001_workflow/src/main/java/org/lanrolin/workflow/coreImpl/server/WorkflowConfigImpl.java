/*
 * Read-only view of one deployment: a name, its WorkflowContext and a map of init parameters.
 * WorkflowDeployer reads the map through getInitParameter.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.util.Enumeration;
import java.util.Map;

import org.lanrolin.commons.util.Enumerator;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowContext;

/**
 * 一次部署的流程配置:名称、初始化参数(WorkflowGlobals 的键及选择器选项)和工作流上下文环境。
 */
public class WorkflowConfigImpl implements WorkflowConfig {

    private String name;
    private WorkflowContext context;
    private Map initParameters;

    /**
     * @param initParams 初始化参数(名称到字符串值),不可为 null
     */
    public WorkflowConfigImpl(String name, WorkflowContext context, Map initParams) {
        this.name = name;
        this.context = context;
        // The map is kept by reference, so later changes by the caller show through
        // getInitParameter and getInitParameterNames.
        this.initParameters = initParams;
    }

    public String getWorkflowName() {
        return name;
    }

    public WorkflowContext getWorkflowContext() {
        return context;
    }

    public String getInitParameter(String name) {
        // A missing name gives null. A non-String value fails here with ClassCastException.
        return (String) initParameters.get(name);
    }

    public Enumeration getInitParameterNames() {
        return new Enumerator(initParameters.keySet());
    }

}
