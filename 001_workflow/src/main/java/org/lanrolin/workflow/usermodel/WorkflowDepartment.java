/*
 * Abstract department type: subclasses supply the storage for a department's category, president,
 * participants, groups and parent department. The constructors only forward uuid, name and
 * description to the superclass, using null for the ones omitted.
 */
package org.lanrolin.workflow.usermodel;

import java.util.Iterator;

import org.lanrolin.workflow.WorkflowComplexComponent;

public abstract class WorkflowDepartment extends WorkflowComplexComponent {
	/** Creates new WorkflowDepartment */
	protected WorkflowDepartment() {
		this(null, null);
	}

	/** Creates new WorkflowDepartment */
	protected WorkflowDepartment(String uuid, String name) {
		this(uuid, name, null);
	}

	/** Creates new WorkflowDepartment */
	protected WorkflowDepartment(String uuid, String name, String description) {
		super(uuid, name, description);
	}

	/**
	 * WorkflowParticipantChecker reads this to match departments against category performer ids,
	 * and a null result there means the department belongs to no category.
	 */
	public abstract WorkflowCategory getCategory();

	public abstract void setCategory(WorkflowCategory category);

	// Set President 지정
	public abstract void setPresident(WorkflowParticipant president);

	public abstract WorkflowParticipant getPresident();

	public abstract Iterator getParticipants();

	public abstract Iterator getGroups();

	public abstract void addPaticipant(WorkflowParticipant participant);

	public abstract void removeParticipant(WorkflowParticipant participant);

	public abstract void removeParticipants();

	public abstract void addGroup(WorkflowGroup group);

	public abstract void removeGroup(WorkflowGroup group);

	public abstract void removeGroups();

	public abstract WorkflowDepartment getParentDepartment();

}
