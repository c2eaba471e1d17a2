/*
 * Appends one string per callback to the shared static EVENTS list: "enter", "leave" or "notify"
 * followed by the event id, for case and work events alike, so tests can read the order of calls.
 */
package org.lanrolin.workflow.coreImpl.store;

import java.util.ArrayList;
import java.util.List;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.event.CaseEvent;
import org.lanrolin.workflow.event.WorkEvent;
import org.lanrolin.workflow.event.WorkflowEventAdaptor;

/**
 * The listener dispatch.xpdl names: records "enter|leave|notify" and the event id.
 */
public class DispatchListener extends WorkflowEventAdaptor {

	/**
	 * Static and never cleared here, so entries pile up across runs unless a caller clears them.
	 */
	public static final List EVENTS = new ArrayList();

	public void enter(CaseEvent event) {
		EVENTS.add("enter " + event.getID());
	}

	public void leave(CaseEvent event) {
		EVENTS.add("leave " + event.getID());
	}

	public void enter(WorkEvent event) {
		EVENTS.add("enter " + event.getID());
	}

	public void leave(WorkEvent event) {
		EVENTS.add("leave " + event.getID());
	}

	public void notify(WorkEvent event, WorkflowException wce) {
		EVENTS.add("notify " + event.getID());
	}

}
