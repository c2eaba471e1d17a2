/*
 * Defines the abstract contract for a process definition within a workflow package. The process
 * belongs to one package and has one header. It collects activities, transitions, data fields and
 * case event listeners. Activities, transitions and data fields each follow the same add, remove
 * and find-by-uuid pattern, with a second finder that takes a recurse_ flag whose handling is left
 * to subclasses. Transitions can also be looked up by the pair of activities they connect, and
 * isExpired reports whether the definition is no longer valid.
 */
package org.lanrolin.workflow.xpdl;

import java.util.List;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;
import org.lanrolin.workflow.event.CaseEventListener;

/**
 * Workflow procedure bean class.
 * <p>
 * 工作流过程Bean类。
 */
public abstract class WorkflowProcess extends WorkflowComplexComponent implements
		WorkflowXPDLComponent {

	// -------------------------------------------------------------------------------
	// constructors
	// -------------------------------------------------------------------------------

	protected WorkflowProcess() {
		// Each shorter constructor delegates with null for the missing arguments, so all three end
		// in the parent constructor.
		this(null, null);
	}

	protected WorkflowProcess(String uuid_, String name_) {
		this(uuid_, name_, null);
	}

	protected WorkflowProcess(String uuid_, String name_, String description_) {
		super(uuid_, name_, description_);
	}

	// -------------------------------------------------------------------------------
	// public methods
	// -------------------------------------------------------------------------------

	public abstract WorkflowPackage getWorkflowPackage();

	/**
	 * Links this process to its owning package; the reverse link is up to the implementation.
	 */
	public abstract void setWorkflowPackage(WorkflowPackage workflowPackage);

	public abstract List getActivities();

	public abstract List getTransitions();

	public abstract WorkflowProcessHeader getProcessHeader();

	public abstract void setProcessHeader(WorkflowProcessHeader processHeader);

	/**
	 * Returns whether this process definition has expired.
	 * <p>
	 * 返回流程定义是否已失效。
	 * 
	 * @return boolean
	 */
	public abstract boolean isExpired();

	/**
	 * Single-argument lookup; how it relates to the two-argument form is left to subclasses.
	 */
	public abstract WorkflowActivity findActivity(String uuid_);

	public abstract WorkflowActivity findActivity(String uuid_, boolean recurse_);

	/**
	 * Returns the removed activity, so callers can tell what was taken out.
	 */
	public abstract WorkflowActivity removeActivity(
			WorkflowActivity workflowActivity);

	public abstract void addActivity(WorkflowActivity workflowActivity);

	public abstract WorkflowTransition findTransition(String uuid_);

	public abstract WorkflowTransition findTransition(String uuid_,
			boolean recurse_);

	public abstract WorkflowTransition removeTransition(
			WorkflowTransition workflowTransition);

	public abstract void addTransition(WorkflowTransition workflowTransition);

	/**
	 * Finds the transition joining two given activities, as an alternative to lookup by uuid.
	 */
	public abstract WorkflowTransition findTransition(
			WorkflowActivity fromActivity,
			WorkflowActivity toActivity);

	/**
	 * Case listeners can be registered directly here or named by class through the listener class
	 * name property.
	 */
	public abstract void addCaseListener(CaseEventListener caseEventListener);

	public abstract void removeCaseListener(CaseEventListener caseEventListener);

	public abstract CaseEventListener[] getCaseListeners();

	public abstract String getListenerClassName();

	public abstract void setListenerClassName(String className_);

	/**
	 * Data fields are WorkflowParameter instances, the same type that add, remove and find accept.
	 */
	public abstract List getDataFields();

	public abstract void addDataField(WorkflowParameter workflowParameter);

	public abstract WorkflowParameter removeDataField(
			WorkflowParameter workflowParameter);

	public abstract WorkflowParameter findDataField(String uuid_);

	public abstract WorkflowParameter findDataField(String uuid_,
			boolean recurse_);

}
