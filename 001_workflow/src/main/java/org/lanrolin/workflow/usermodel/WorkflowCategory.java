/*
 * Abstract base for category entries in the user model: its constructors chain down to the
 * superclass, passing null for any uuid, name or description left out.
 */
package org.lanrolin.workflow.usermodel;

import org.lanrolin.workflow.WorkflowComplexComponent;

public abstract class WorkflowCategory extends WorkflowComplexComponent {
	/** Creates ne WorkflowCategory */
	protected WorkflowCategory() {
		this(null, null);
	}

	/** Creates ne WorkflowCategory */
	protected WorkflowCategory(String uuid, String name) {
		this(uuid, name, null);
	}

	/** Creates ne WorkflowCategory */
	protected WorkflowCategory(String uuid, String name, String description) {
		super(uuid, name, description);
	}

}
