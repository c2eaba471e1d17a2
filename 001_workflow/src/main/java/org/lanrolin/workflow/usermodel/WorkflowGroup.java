/*
 * Abstract group type whose subclasses keep the group's department, president, member participants
 * and parent group. The constructors only forward the identity fields to the superclass, with null
 * for the ones omitted.
 */
package org.lanrolin.workflow.usermodel;

import java.util.Iterator;

import org.lanrolin.workflow.WorkflowComplexComponent;

public abstract class WorkflowGroup extends WorkflowComplexComponent {
	/** Creates new WorkflowGroup */
	protected WorkflowGroup() {
		this(null, null);
	}

	/** Creates new WorkflowGroup */
	protected WorkflowGroup(String uuid, String name) {
		this(uuid, name, null);
	}

	/** Creates new WorkflowGroup */
	protected WorkflowGroup(String uuid, String name, String description) {
		super(uuid, name, description);
	}

	public abstract void setDepartment(WorkflowDepartment department);

	public abstract WorkflowDepartment getDepartment();

	public abstract boolean isInDepartment(WorkflowDepartment department);

	// Group Leader의 Set / get
	public abstract void setPresident(WorkflowParticipant president);

	public abstract WorkflowParticipant getPresident();

	/**
	 * WorkflowParticipantChecker walks this iterator and casts each element to
	 * WorkflowParticipant, so implementations must yield participants only.
	 */
	public abstract Iterator getParticipants();

	public abstract void addPaticipant(WorkflowParticipant participant);

	public abstract void removeParticipant(WorkflowParticipant participant);

	public abstract void removeParticipants();

	public abstract WorkflowGroup getParentGroup();

}
