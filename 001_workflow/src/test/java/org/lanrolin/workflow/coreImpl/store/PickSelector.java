package org.lanrolin.workflow.coreImpl.store;

import java.util.Collections;
import java.util.List;

import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.WorkflowTransitionSelector;
import org.lanrolin.workflow.server.WorkflowWork;

/**
 * The transition selector of dispatch.xpdl's "picked" process: the transition the caller names
 * under "pick".
 */
public class PickSelector implements WorkflowTransitionSelector {

	public List select(WorkflowWork work, SelectorContext context) {
		return Collections.singletonList(work.getActivity().getWorkflowProcess()
				.findTransition((String) context.getAttribute("pick")));
	}

}
