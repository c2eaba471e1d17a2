package org.lanrolin.workflow.xpdl;

import java.util.List;

/**
 * 工作流活动:在引用活动之上加入所属过程和进出路由。
 */
public abstract class WorkflowActivity extends WorkflowReferenceActivity
		implements WorkflowJavaScript {

	protected WorkflowActivity(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public abstract WorkflowProcess getWorkflowProcess();

	public abstract void setWorkflowProcess(WorkflowProcess workflowProcess);

	/**
	 * The incoming transitions that are not hidden.
	 */
	public abstract List getValidIncomingTransitions();

	/**
	 * The outgoing transitions that are not hidden.
	 */
	public abstract List getValidOutgoingTransitions();

	/**
	 * Registers a transition. The Valid lists above leave out hidden transitions, so one added
	 * here may not appear there.
	 */
	public abstract void addIncomingTransition(WorkflowTransition transition);

	public abstract void addOutgoingTransition(WorkflowTransition transition);

}
