/*
 * Gives access to one loaded workflow definition: its parsed package, configuration, route
 * evaluator, event queue and template, which the repository indexes by package UUID and version.
 */
package org.lanrolin.workflow.server;

import org.lanrolin.workflow.event.EventQueue;
import org.lanrolin.workflow.selector.WorkflowRouteEvalutor;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

public interface WorkflowXPDL {

	public WorkflowPackage getWorkflowPackage();
	public WorkflowConfig getWorkflowConfig();
	public WorkflowRouteEvalutor getRouteEvalutor();
	public EventQueue getEventQueue();
	public WorkflowTemplate getWorkflowTemplate();
}
