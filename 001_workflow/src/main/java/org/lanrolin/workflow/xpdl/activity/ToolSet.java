/*
 * Runs a list of tool implementations one after another. Each gets the same work item, loader and
 * user data, their results are discarded, and the set itself returns null.
 */
package org.lanrolin.workflow.xpdl.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowWork;

public class ToolSet extends Implementation {

	private List tools = new ArrayList();

	public Object execute(WorkflowWork workItem, ClassLoader loader, Map userData)
			throws WorkflowException {
		int toolSize = tools.size();
		ToolImplementation toolImpl = null;
		for (int i = 0; i < toolSize; i++) {

			// The list must hold only ToolImplementation objects. addToolKit ensures that, but
			// getToolKits hands out the list itself.
			toolImpl = (ToolImplementation) tools.get(i);

			// An exception from one tool stops the loop, so later tools do not run.
			toolImpl.execute(workItem, loader, userData);
		}
		return null;
	}

	public List getToolKits() {
		return tools;
	}

	public void addToolKit(ToolImplementation toolImpl) {
		tools.add(toolImpl);
	}

}
