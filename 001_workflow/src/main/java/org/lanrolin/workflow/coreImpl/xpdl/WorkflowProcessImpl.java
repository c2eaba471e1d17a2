/*
 * Holds one process of a package as lists of activities, transitions, data fields and case
 * listeners, with back-references in both directions. WorkflowPackageImpl.addWorkflowProcess sets
 * the package here, and addActivity and addTransition set this process on each child. UUID lookups
 * reuse WorkflowPackageImpl.find, so they return the first match in insertion order. Expiry
 * combines the process header's window with the package's.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.lanrolin.workflow.event.CaseEventListener;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowProcessHeader;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/**
 * 工作流过程:活动、路由、数据字段和案例监听者。带 recurse_ 的查找在本过程找不到时再查所属包
 * (其他过程,或包的数据字段)。
 */
public class WorkflowProcessImpl extends WorkflowProcess {

	protected WorkflowPackage workflowPackage;
	protected WorkflowProcessHeader processHeader;
	protected List activities = new ArrayList();
	protected List transitions = new ArrayList();
	protected List dataFields = new ArrayList();
	protected List caseListeners = new ArrayList();
	protected String listenerClassName;

	public WorkflowProcessImpl(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public WorkflowPackage getWorkflowPackage() {
		return workflowPackage;
	}

	public void setWorkflowPackage(WorkflowPackage workflowPackage_) {
		workflowPackage = workflowPackage_;
	}

	public List getActivities() {
		return activities;
	}

	public List getTransitions() {
		return transitions;
	}

	public WorkflowProcessHeader getProcessHeader() {
		return processHeader;
	}

	public void setProcessHeader(WorkflowProcessHeader processHeader_) {
		processHeader = processHeader_;
	}

	/**
	 * Expired outside the header's ValidFrom/ValidTo window, or when the package is expired.
	 */
	public boolean isExpired() {
		// Either side expires the process: a header window that excludes now, or an expired
		// package. With neither header nor package, the process is not expired.
		return (processHeader != null && WorkflowPackageImpl.isOutside(
				processHeader.getValidFrom(), processHeader.getValidTo()))
				|| (workflowPackage != null && workflowPackage.isExpired());
	}

	public WorkflowActivity findActivity(String uuid_) {
		return findActivity(uuid_, false);
	}

	public WorkflowActivity findActivity(String uuid_, boolean recurse_) {
		Object activity = WorkflowPackageImpl.find(activities, uuid_);
		// Falls back only when the local scan finds nothing and recurse_ is set. A local hit is
		// returned even if another process has the same UUID.
		return (WorkflowActivity) (activity != null || !recurse_ ? activity : findElsewhere(uuid_, true));
	}

	/**
	 * Looks in the package's other processes for an activity (or a transition) with that id.
	 */
	private Object findElsewhere(String uuid_, boolean activity) {
		List processes = workflowPackage == null ? new ArrayList() : workflowPackage.getWorkflowProcesses();
		for (int i = 0; i < processes.size(); i++) {
			WorkflowProcess process = (WorkflowProcess) processes.get(i);
			Object found = process == this ? null : activity ? process.findActivity(uuid_, false)
					: process.findTransition(uuid_, false);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Uses the list's equals-based remove and returns the argument only when something was
	 * removed, so removing an activity that is not in the list gives null.
	 */
	public WorkflowActivity removeActivity(WorkflowActivity workflowActivity) {
		return activities.remove(workflowActivity) ? workflowActivity : null;
	}

	public void addActivity(WorkflowActivity workflowActivity) {
		// The back-reference is set before the add; addTransition follows the same order.
		workflowActivity.setWorkflowProcess(this);
		activities.add(workflowActivity);
	}

	public WorkflowTransition findTransition(String uuid_) {
		return findTransition(uuid_, false);
	}

	public WorkflowTransition findTransition(String uuid_, boolean recurse_) {
		Object transition = WorkflowPackageImpl.find(transitions, uuid_);
		return (WorkflowTransition) (transition != null || !recurse_ ? transition : findElsewhere(uuid_, false));
	}

	public WorkflowTransition removeTransition(WorkflowTransition workflowTransition) {
		return transitions.remove(workflowTransition) ? workflowTransition : null;
	}

	public void addTransition(WorkflowTransition workflowTransition) {
		workflowTransition.setWorkflowProcess(this);
		transitions.add(workflowTransition);
	}

	/**
	 * Matches by identity, not by UUID, so the arguments must be the very activity objects the
	 * transition was wired to. The first such transition in list order is returned.
	 */
	public WorkflowTransition findTransition(WorkflowActivity fromActivity,
			WorkflowActivity toActivity) {
		for (int i = 0; i < transitions.size(); i++) {
			WorkflowTransition transition = (WorkflowTransition) transitions.get(i);
			if (transition.getFromActivity() == fromActivity
					&& transition.getToActivity() == toActivity) {
				return transition;
			}
		}
		return null;
	}

	public void addCaseListener(CaseEventListener caseEventListener) {
		caseListeners.add(caseEventListener);
	}

	public void removeCaseListener(CaseEventListener caseEventListener) {
		caseListeners.remove(caseEventListener);
	}

	/**
	 * Returns a fresh array on each call.
	 */
	public CaseEventListener[] getCaseListeners() {
		return (CaseEventListener[]) caseListeners.toArray(new CaseEventListener[0]);
	}

	public String getListenerClassName() {
		return listenerClassName;
	}

	public void setListenerClassName(String className_) {
		listenerClassName = className_;
	}

	public List getDataFields() {
		return dataFields;
	}

	public void addDataField(WorkflowParameter workflowParameter) {
		dataFields.add(workflowParameter);
	}

	public WorkflowParameter removeDataField(WorkflowParameter workflowParameter) {
		return dataFields.remove(workflowParameter) ? workflowParameter : null;
	}

	public WorkflowParameter findDataField(String uuid_) {
		return findDataField(uuid_, false);
	}

	public WorkflowParameter findDataField(String uuid_, boolean recurse_) {
		WorkflowParameter field = (WorkflowParameter) WorkflowPackageImpl.find(dataFields, uuid_);
		// With no package, a recursive lookup just returns the local result, which is null on a
		// miss.
		if (field == null && recurse_ && workflowPackage != null) {
			field = workflowPackage.findDataField(uuid_);
		}
		return field;
	}

	public String getTagName() {
		return "WorkflowProcess";
	}

}
