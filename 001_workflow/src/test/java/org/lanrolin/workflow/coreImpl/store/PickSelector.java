package org.lanrolin.workflow.coreImpl.store;

import java.util.Collections;
import java.util.List;

import org.lanrolin.workflow.selector.PerformerSelector;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.WorkflowTransitionSelector;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowTransition;

/**
 * The selectors of dispatch.xpdl's "picked" process: the transition the caller names under
 * "pick", and u2 as performer.
 */
public class PickSelector implements WorkflowTransitionSelector, PerformerSelector {

	/**
	 * The caller must put a transaction id under "pick" in the context. The list always holds
	 * exactly one element.
	 */
	public List select(WorkflowWork work, SelectorContext context) {
		return Collections.singletonList(work.getActivity().getWorkflowProcess()
				.findTransition((String) context.getAttribute("pick")));
	}

	/**
	 * Ignores the work and the transition, so the performer is always u2.
	 */
	public List select(WorkflowWork work, WorkflowTransition transition) {
		return Collections.singletonList("u2");
	}

}
