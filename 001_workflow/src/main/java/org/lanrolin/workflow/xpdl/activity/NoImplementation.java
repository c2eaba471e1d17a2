/*
 * Implementation that does nothing: it is tagged "No" and executing it has no effect.
 */
package org.lanrolin.workflow.xpdl.activity;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowWork;

/**
 * <p>
 * Implement nothing.
 * </p>
 * 
 */
public class NoImplementation extends Implementation {

	public String getTagName()
	{
		return "No";
	}	

	public Object execute(WorkflowWork workItem, ClassLoader loader, Map userData)
			throws WorkflowException {
		// Ignores every argument and always yields null.
		return null;
	}
}
