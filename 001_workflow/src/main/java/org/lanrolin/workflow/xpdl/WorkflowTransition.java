/*
 * Defines the abstract contract for a directed transition from one activity to another inside a
 * process. It also carries an optional condition, a hidden flag and an integer weight. The process
 * link is set through setWorkflowProcess, and from and to activities are set separately. Any
 * consistency between them and the process's own transition list is left to implementations. The
 * constructors chain with nulls into the parent's uuid, name and description constructor.
 */
package org.lanrolin.workflow.xpdl;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;

/**
 * 工作流转接关系Bean类。
 * 
 * @see org.lanrolin.workflow.xpdl.WorkflowActivity
 */
public abstract class WorkflowTransition extends WorkflowComplexComponent
		implements WorkflowXPDLComponent, WorkflowJavaScript {

	// ---------------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------------

	protected WorkflowTransition() {
		this(null, null);
	}

	protected WorkflowTransition(String uuid_, String name_) {
		this(uuid_, name_, null);
	}

	protected WorkflowTransition(String uuid_, String name_, String description_) {
		super(uuid_, name_, description_);
	}

	// ---------------------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------------------

	public abstract WorkflowProcess getWorkflowProcess();

	/**
	 * Back-reference to the owning process; WorkflowProcess.addTransition does not set it by
	 * anything shown here.
	 */
	public abstract void setWorkflowProcess(WorkflowProcess workflowProcess);

	public abstract WorkflowActivity getFromActivity();

	public abstract void setFromActivity(WorkflowActivity fromActivity);

	public abstract WorkflowActivity getToActivity();

	public abstract void setToActivity(WorkflowActivity toActivity);

	/**
	 * Condition that decides whether this transition can be followed; it may be absent.
	 */
	public abstract WorkflowCondition getWorkflowCondition();

	public abstract void setWorkflowCondition(WorkflowCondition condition);

	public abstract boolean isHidden();

	public abstract void setHidden(boolean hiddenBoolean);

	/**
	 * Integer weight with no range enforced at this level.
	 */
	public abstract void setWeight(int weight);

	public abstract int getWeight();

}
