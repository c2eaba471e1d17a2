/*
 * Holds one transition: its process, source and target activities, condition, hidden flag and
 * weight, each stored by plain setters with no checks. WorkflowProcessImpl.addTransition sets the
 * process. The from and to activities are whatever the caller resolved, possibly null.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/**
 * 工作流路由:起止活动、条件、隐藏标志和权重。作为 WorkflowJavaScript,其脚本就是路由条件。
 */
public class WorkflowTransitionImpl extends WorkflowTransition {

	protected WorkflowProcess workflowProcess;
	protected WorkflowActivity fromActivity;
	protected WorkflowActivity toActivity;
	protected WorkflowCondition condition;
	protected boolean hidden;
	/**
	 * Neither reader in XPDLParserImpl sets it, so parsed transitions keep 0.
	 */
	protected int weight;

	public WorkflowTransitionImpl(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public WorkflowProcess getWorkflowProcess() {
		return workflowProcess;
	}

	public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
		workflowProcess = workflowProcess_;
	}

	public WorkflowActivity getFromActivity() {
		return fromActivity;
	}

	public void setFromActivity(WorkflowActivity fromActivity_) {
		fromActivity = fromActivity_;
	}

	public WorkflowActivity getToActivity() {
		return toActivity;
	}

	public void setToActivity(WorkflowActivity toActivity_) {
		toActivity = toActivity_;
	}

	public WorkflowCondition getWorkflowCondition() {
		return condition;
	}

	public void setWorkflowCondition(WorkflowCondition condition_) {
		condition = condition_;
	}

	/**
	 * Returns the same condition object as getWorkflowCondition, so the two getters cannot differ.
	 */
	public WorkflowCondition getJavaScript() {
		return getWorkflowCondition();
	}

	/**
	 * Read by WorkflowActivityImpl, whose valid-transition getters drop every transition for which
	 * this is true.
	 */
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hiddenBoolean) {
		hidden = hiddenBoolean;
	}

	public void setWeight(int weight_) {
		weight = weight_;
	}

	public int getWeight() {
		return weight;
	}

	public String getTagName() {
		return "Transition";
	}

}
