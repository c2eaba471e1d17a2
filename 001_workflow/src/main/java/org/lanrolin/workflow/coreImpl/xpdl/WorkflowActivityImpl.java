/*
 * Holds one activity of a parsed process definition as plain fields and lists: routing types,
 * implementation, performers, listeners and several string settings, all filled in through
 * setters. The String overloads of the setters convert text once, through SplitType.parse,
 * JoinType.parse, ActivityType.parse, Duration or Boolean.valueOf, so the getters hand back typed
 * values. Transitions are kept in three separate lists, and only the incoming and outgoing ones
 * feed the filtered getters. The owning process is set by WorkflowProcessImpl.addActivity.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import java.util.ArrayList;
import java.util.List;

import org.lanrolin.workflow.event.WorkEventListener;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.XPDLGlobals;
import org.lanrolin.workflow.xpdl.activity.ActivityType;
import org.lanrolin.workflow.xpdl.activity.Implementation;
import org.lanrolin.workflow.xpdl.activity.JoinType;
import org.lanrolin.workflow.xpdl.activity.PerformerMode;
import org.lanrolin.workflow.xpdl.activity.PerformerType;
import org.lanrolin.workflow.xpdl.activity.SplitType;
import org.lanrolin.workflow.xpdl.util.Duration;

/**
 * 工作流活动:类型、汇聚/分支、实现、执行者、监听者以及进出路由。
 */
public class WorkflowActivityImpl extends WorkflowActivity {

	/**
	 * Back-reference set by WorkflowProcessImpl.addActivity; it is null until the activity joins a
	 * process.
	 */
	protected WorkflowProcess workflowProcess;
	protected String vendor;
	protected Duration duration;
	/**
	 * Filled only by addTransitions and returned as is by getTransitions. It is separate from the
	 * incoming and outgoing lists below, so adding here does not change what
	 * getValidIncomingTransitions or getValidOutgoingTransitions return.
	 */
	protected List transitions = new ArrayList();
	protected List incomingTransitions = new ArrayList();
	protected List outgoingTransitions = new ArrayList();
	protected SplitType splitType;
	protected JoinType joinType;
	protected ActivityType activityType;
	protected Implementation implementation;
	protected List performers = new ArrayList();
	protected PerformerType performerType;
	protected PerformerMode performerMode;
	protected List workListeners = new ArrayList();
	protected String listenerClassName;
	protected boolean transcription;
	protected WorkflowCondition javaScript;
	protected String stepNavigation;
	protected String businessView;
	protected String explainCaliber;
	protected String msgTemplete;
	protected String faultView;

	public WorkflowActivityImpl(String uuid_, String name_) {
		super(uuid_, name_);
	}

	public WorkflowProcess getWorkflowProcess() {
		return workflowProcess;
	}

	public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
		workflowProcess = workflowProcess_;
	}

	/**
	 * Returns a new list on each call, so changing it leaves the activity's own incoming list
	 * untouched.
	 */
	public List getValidIncomingTransitions() {
		return notHidden(incomingTransitions);
	}

	public List getValidOutgoingTransitions() {
		return notHidden(outgoingTransitions);
	}

	/**
	 * Keeps the order and drops each transition whose isHidden is true: for [t1 hidden, t2 shown,
	 * t3 shown] it returns [t2, t3]. Every element must be a WorkflowTransition, or the cast
	 * fails.
	 */
	private static List notHidden(List transitions_) {
		List valid = new ArrayList();
		for (int i = 0; i < transitions_.size(); i++) {
			if (!((WorkflowTransition) transitions_.get(i)).isHidden()) {
				valid.add(transitions_.get(i));
			}
		}
		return valid;
	}

	public void addIncomingTransition(WorkflowTransition transition) {
		incomingTransitions.add(transition);
	}

	public void addOutgoingTransition(WorkflowTransition transition) {
		outgoingTransitions.add(transition);
	}

	public String getTagName() {
		return "Activity";
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor_) {
		vendor = vendor_;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration_) {
		duration = duration_;
	}

	/**
	 * Null stays null instead of reaching the Duration constructor, so an activity without a limit
	 * has no duration.
	 */
	public void setDuration(String duration_) {
		duration = duration_ == null ? null : new Duration(duration_);
	}

	public void addTransitions(WorkflowTransition workflowTransition) {
		transitions.add(workflowTransition);
	}

	public List getTransitions() {
		return transitions;
	}

	public SplitType getSplitType() {
		return splitType;
	}

	public void setSplitType(SplitType splitType_) {
		splitType = splitType_;
	}

	public void setSplitType(String splitType_) {
		splitType = SplitType.parse(splitType_);
	}

	public JoinType getJoinType() {
		return joinType;
	}

	public void setJoinType(JoinType joinType_) {
		joinType = joinType_;
	}

	public void setJoinType(String joinType_) {
		joinType = JoinType.parse(joinType_);
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType_) {
		activityType = ActivityType.parse(activityType_);
	}

	public void setActivityType(ActivityType activityType_) {
		activityType = activityType_;
	}

	public Implementation getImplementation() {
		return implementation;
	}

	public void setImplementation(Implementation implType_) {
		implementation = implType_;
	}

	/**
	 * Returns the live list, so edits made by the caller change the activity's performers.
	 */
	public List getPerformers() {
		return performers;
	}

	public void addPerformer(String perf_) {
		performers.add(perf_);
	}

	public void removePerformer(String perf) {
		performers.remove(perf);
	}

	/**
	 * Replaces the performers rather than appending, since the list is cleared first. String.split
	 * treats PERFORMER_SEPARATOR as a regular expression. Each piece is trimmed and empty pieces
	 * are dropped, so the pieces "a", " b " and "" give [a, b]. A null name list leaves the
	 * performers empty.
	 */
	public void parsePerformers(String perfNameList_) {
		performers.clear();
		String[] names = perfNameList_ == null ? new String[0]
				: perfNameList_.split(XPDLGlobals.PERFORMER_SEPARATOR);
		for (int i = 0; i < names.length; i++) {
			if (names[i].trim().length() > 0) {
				performers.add(names[i].trim());
			}
		}
	}

	public PerformerType getPerformerType() {
		return performerType;
	}

	public void setPerformerType(PerformerType performerType_) {
		performerType = performerType_;
	}

	public PerformerMode getPerformerMode() {
		return performerMode;
	}

	public void setPerformerMode(PerformerMode performerMode_) {
		performerMode = performerMode_;
	}

	public void addWorkListener(WorkEventListener listener_) {
		workListeners.add(listener_);
	}

	public void removeWorkListener(WorkEventListener listener_) {
		workListeners.remove(listener_);
	}

	/**
	 * Copies into a new array, so listeners added or removed later do not change an array already
	 * returned.
	 */
	public WorkEventListener[] getWorkListeners() {
		return (WorkEventListener[]) workListeners.toArray(new WorkEventListener[0]);
	}

	public String getListenerClassName() {
		return listenerClassName;
	}

	public void setListenerClassName(String listenerClassName_) {
		listenerClassName = listenerClassName_;
	}

	public boolean getTranscription() {
		return transcription;
	}

	public void setTranscription(boolean transcriptionBoolean) {
		transcription = transcriptionBoolean;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; null, "yes" or "1" all give
	 * false.
	 */
	public void setTranscription(String transcriptionBoolean) {
		transcription = Boolean.valueOf(transcriptionBoolean).booleanValue();
	}

	public void setJavaScript(WorkflowCondition javaScriptObject_) {
		javaScript = javaScriptObject_;
	}

	public WorkflowCondition getJavaScript() {
		return javaScript;
	}

	/**
	 * The VOTING_RATE extended attribute as a number; 0 when it is absent.
	 */
	public double getVotingRate() {
		// A value that is present but not a number makes Double.parseDouble throw
		// NumberFormatException. A value of "0.75" gives 0.75, and an attribute whose value is
		// null gives 0, like a missing one.
		ExtendedAttribute attribute = findExtendedAttribute(XPDLGlobals.VOTING_RATE);
		return attribute == null || attribute.getValue() == null ? 0
				: Double.parseDouble(attribute.getValue());
	}

	public String getStepNavigation() {
		return stepNavigation;
	}

	public void setStepNavigation(String stepNavigationClass) {
		stepNavigation = stepNavigationClass;
	}

	public String getBusinessView() {
		return businessView;
	}

	public void setBusinessView(String businessViewUrl) {
		businessView = businessViewUrl;
	}

	public String getExplainCaliber() {
		return explainCaliber;
	}

	public void setExplainCaliber(String explainCaliberClass) {
		explainCaliber = explainCaliberClass;
	}

	public String getMsgTemplete() {
		return msgTemplete;
	}

	public void setMsgTemplete(String msgTempleteUrl) {
		msgTemplete = msgTempleteUrl;
	}

	public String getFaultView() {
		return faultView;
	}

	public void setFaultView(String faultViewUrl) {
		faultView = faultViewUrl;
	}

}
