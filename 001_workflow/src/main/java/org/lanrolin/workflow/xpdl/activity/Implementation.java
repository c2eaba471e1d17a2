/*
 * Abstract base for an activity's implementation. Subclasses supply the three-argument execute,
 * and the two-argument form forwards to it with an empty immutable map as the user data.
 */
package org.lanrolin.workflow.xpdl.activity;

import java.util.Collections;
import java.util.Map;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowWork;

/**
 * <p>
 * The implementation of activity.
 * </p>
 * 
 */
public abstract class Implementation extends WorkflowComplexComponent {

	public Object execute(WorkflowWork workItem, ClassLoader loader)
			throws WorkflowException {
	    // Callers without user data get Collections.EMPTY_MAP. ToolImplementation tests isEmpty()
	    // before casting userData to Hashtable, so this empty map never reaches that cast.
	    return execute(workItem, loader, Collections.EMPTY_MAP);
	}

	abstract public Object execute(WorkflowWork workItem, ClassLoader loader, Map userData)
			throws WorkflowException;
}
