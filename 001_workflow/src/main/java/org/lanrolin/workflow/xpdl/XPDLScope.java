/*
 * Maps a workflow component to the XPDL scope string for its kind, using the constants in
 * XPDLSchema.
 */
package org.lanrolin.workflow.xpdl;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.xpdl.activity.SubFlowImplementation;
import org.lanrolin.workflow.xpdl.activity.ToolImplementation;

public class XPDLScope {

	/**
	 * Tests types in a fixed order and the first match wins, so an object of two listed types gets
	 * the earlier scope. A null or unlisted component falls through to "PACKAGE", for example a
	 * WorkflowScript passed in as a WorkflowComplexComponent.
	 */
	public static String extractScope(WorkflowComplexComponent comp) {
		String scope = XPDLSchema.SCOPE_PACKAGE;

		if (comp instanceof WorkflowPackage) {
			scope = XPDLSchema.SCOPE_PACKAGE;
		} else if (comp instanceof WorkflowProcess) {
			scope = XPDLSchema.SCOPE_PROCESS;
		} else if (comp instanceof WorkflowApplication) {
			scope = XPDLSchema.SCOPE_APPLICATION;
		} else if (comp instanceof WorkflowActivity) {
			scope = XPDLSchema.SCOPE_ACTIVITY;
		} else if (comp instanceof WorkflowTransition) {
			scope = XPDLSchema.SCOPE_TRANSITION;
		} else if (comp instanceof SubFlowImplementation) {
			scope = XPDLSchema.SCOPE_SUBFLOW;
		} else if (comp instanceof ToolImplementation) {
			scope = XPDLSchema.SCOPE_TOOL;
		} else if (comp instanceof WorkflowParameter) {
			scope = XPDLSchema.SCOPE_DATAFIELD;
		}

		return scope;
	}

}
