package org.lanrolin.workflow.coreImpl.xpdl;

import java.util.Map;

import org.lanrolin.workflow.xpdl.WorkflowInvocation;

/**
 * The Tool application of sample.xpdl: returns the parameters it was given.
 */
public class SampleTool implements WorkflowInvocation {

	/**
	 * Returning the parameters lets tests read back, as the step's business data, exactly what the
	 * engine passed in.
	 */
	public Object invoke(Map parameters) {
		return parameters;
	}

	/** A Tool application that returns nothing. */
	public static class Nothing implements WorkflowInvocation {

		public Object invoke(Map parameters) {
			// Exercises a Tool activity that completes without a result.
			return null;
		}
	}

}
