/*
 * Defines the abstract contract for an activity node that refers to its behaviour through an
 * Implementation rather than holding it. It covers flow control (split and join types, outgoing
 * transitions), timing (a Duration), and who performs the work (a performer list with a type and a
 * mode). It also holds work event listeners, a script condition, and several class names or URLs
 * for navigation, views, messages and faults. Many properties have both a typed setter and a
 * String setter, and conversion of the text is left to subclasses.
 */
package org.lanrolin.workflow.xpdl;

import java.util.List;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;
import org.lanrolin.workflow.event.WorkEventListener;
import org.lanrolin.workflow.xpdl.activity.ActivityType;
import org.lanrolin.workflow.xpdl.activity.Implementation;
import org.lanrolin.workflow.xpdl.activity.JoinType;
import org.lanrolin.workflow.xpdl.activity.PerformerMode;
import org.lanrolin.workflow.xpdl.activity.PerformerType;
import org.lanrolin.workflow.xpdl.activity.SplitType;
import org.lanrolin.workflow.xpdl.util.Duration;

public abstract class WorkflowReferenceActivity extends WorkflowComplexComponent
		implements WorkflowXPDLComponent {

	/**
	 * Constructors chain down with nulls to the parent's uuid, name and description constructor.
	 */
	protected WorkflowReferenceActivity() {
		this(null, null);
	}

	protected WorkflowReferenceActivity(String uuid_, String name_) {
		this(uuid_, name_, null);
	}

	protected WorkflowReferenceActivity(String uuid_, String name_,
			String description_) {
		super(uuid_, name_, description_);
	}

	/**
	 * Declared abstract again here so each concrete activity names its own serialization tag.
	 */
	public abstract String getTagName();

	public abstract String getVendor();

	public abstract void setVendor(String vendor);

	public abstract Duration getDuration();

	public abstract void setDuration(Duration duration_);

	/**
	 * Text form of the duration, converted by the subclass.
	 */
	public abstract void setDuration(String duration_);

	/**
	 * Adds one transition per call to the list returned by getTransitions.
	 */
	public abstract void addTransitions(WorkflowTransition workflowTransition);

	public abstract List getTransitions();

	public abstract SplitType getSplitType();

	public abstract void setSplitType(SplitType splitType_);

	/**
	 * Split and join types each accept an enum value or its text name.
	 */
	public abstract void setSplitType(String splitType_);

	public abstract JoinType getJoinType();

	public abstract void setJoinType(JoinType joinType_);

	public abstract void setJoinType(String joinType_);

	public abstract ActivityType getActivityType();

	public abstract void setActivityType(String activityType_);

	public abstract void setActivityType(ActivityType activityType_);

	public abstract Implementation getImplementation();

	public abstract void setImplementation(Implementation implType_);

	public abstract List getPerformers();

	public abstract void addPerformer(String perf_);

	public abstract void removePerformer(String perf);

	/**
	 * Builds the performer list from one delimited string; the delimiter and the handling of
	 * duplicates or blanks are up to the subclass.
	 */
	public abstract void parsePerformers(String perfNameList_);

	public abstract PerformerType getPerformerType();

	public abstract void setPerformerType(PerformerType performerType_);

	public abstract PerformerMode getPerformerMode();

	public abstract void setPerformerMode(PerformerMode performerMode_);

	/**
	 * Work listeners can be registered here directly or named through the listener class name.
	 */
	public abstract void addWorkListener(WorkEventListener listener_);

	public abstract void removeWorkListener(WorkEventListener listener_);

	public abstract WorkEventListener[] getWorkListeners();

	public abstract String getListenerClassName();

	public abstract void setListenerClassName(String listenerClassName_);

	public abstract boolean getTranscription();

	public abstract void setTranscription(boolean transcriptionBoolean);

	/**
	 * Text overload of the transcription flag, parsed by the subclass.
	 */
	public abstract void setTranscription(String transcriptionBoolean);

	/**
	 * Holds the activity's condition object under the name JavaScript.
	 */
	public abstract void setJavaScript(WorkflowCondition javaScriptObject_);

	public abstract WorkflowCondition getJavaScript();

	/**
	 * Read-only here; no setter for the voting rate is declared in this type.
	 */
	public abstract double getVotingRate();

	public abstract String getStepNavigation();

	/**
	 * The step navigation, explain caliber and similar properties store class names or URLs as
	 * plain strings, without loading or checking them.
	 */
	public abstract void setStepNavigation(String stepNavigationClass);

	public abstract String getBusinessView();

	public abstract void setBusinessView(String businessViewUrl);

	public abstract String getExplainCaliber();

	public abstract void setExplainCaliber(String explainCaliberClass);

	public abstract String getMsgTemplete();

	public abstract void setMsgTemplete(String msgTempleteUrl);

	public abstract String getFaultView();

	public abstract void setFaultView(String faultViewUrl);

}
