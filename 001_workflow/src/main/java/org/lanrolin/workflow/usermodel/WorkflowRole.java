/*
 * Abstract role type whose subclasses keep the participants holding the role, with add, remove and
 * remove-all operations. The constructors forward the identity fields to the superclass, null
 * where omitted.
 */
package org.lanrolin.workflow.usermodel;

import java.util.Iterator;

import org.lanrolin.workflow.WorkflowComplexComponent;

public abstract class WorkflowRole extends WorkflowComplexComponent {
	/** Creates new WorkflowRole */
	protected WorkflowRole() {
		this(null, null);
	}

	/** Creates new WorkflowRole */
	protected WorkflowRole(String uuid, String name) {
		this(uuid, name, null);
	}

	/** Creates new WorkflowRole */
	protected WorkflowRole(String uuid, String name, String description) {
		super(uuid, name, description);
	}

	public abstract Iterator getParticipants();

	public abstract void addPaticipant(WorkflowParticipant participant);

	public abstract void removeParticipant(WorkflowParticipant participant);

	public abstract void removeParticipants();

}
