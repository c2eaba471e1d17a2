/*
 * Abstract rank type with no members of its own; its constructors forward uuid, name and
 * description to the superclass, passing null for the ones omitted.
 */
package org.lanrolin.workflow.usermodel;

import org.lanrolin.workflow.WorkflowComplexComponent;

public abstract class WorkflowRank extends WorkflowComplexComponent {
	/** Creates new WorkflowRank */
	protected WorkflowRank() {
		this(null, null);
	}

	/** Creates new WorkflowRank */
	protected WorkflowRank(String uuid, String name) {
		this(uuid, name, null);
	}

	/** Creates new WorkflowRank */
	protected WorkflowRank(String uuid, String name, String description) {
		super(uuid, name, description);
	}

}
