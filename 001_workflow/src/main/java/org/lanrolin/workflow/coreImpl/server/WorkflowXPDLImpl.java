/*
 * Holds the five parts of one deployed package, set in the constructor by WorkflowDeployer and
 * read through getters; there are no setters. The template in turn points back to this object.
 */
package org.lanrolin.workflow.coreImpl.server;

import org.lanrolin.workflow.event.EventQueue;
import org.lanrolin.workflow.selector.WorkflowRouteEvalutor;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

/**
 * 一个已部署的工作流包:包、配置、路由计算器、事件队列和模板。
 */
public class WorkflowXPDLImpl implements WorkflowXPDL {

    protected WorkflowPackage workflowPackage;
    protected WorkflowConfig workflowConfig;
    protected WorkflowRouteEvalutor routeEvalutor;
    protected EventQueue eventQueue;
    protected WorkflowTemplate workflowTemplate;

    public WorkflowXPDLImpl(WorkflowPackage workflowPackage, WorkflowConfig workflowConfig,
            WorkflowRouteEvalutor routeEvalutor, EventQueue eventQueue,
            WorkflowTemplate workflowTemplate) {
        this.workflowPackage = workflowPackage;
        this.workflowConfig = workflowConfig;
        this.routeEvalutor = routeEvalutor;
        // Each deployment passes in its own new EventQueue.
        this.eventQueue = eventQueue;
        this.workflowTemplate = workflowTemplate;
    }

    public WorkflowPackage getWorkflowPackage() {
        return workflowPackage;
    }

    public WorkflowConfig getWorkflowConfig() {
        return workflowConfig;
    }

    public WorkflowRouteEvalutor getRouteEvalutor() {
        return routeEvalutor;
    }

    public EventQueue getEventQueue() {
        return eventQueue;
    }

    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

}
