/*
 * Posts five events to an EventQueue, and the second one throws while dispatching. The test
 * expects the other four logged in posting order, so a failing event neither stops the queue nor
 * reorders it.
 */
package org.lanrolin.workflow.event;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;

public class EventQueueTest {

	static class Recorded extends WorkflowEvent implements ActiveEvent {
		final List log;

		Recorded(int id, List log) {
			super(new ExtendedAttribute("n", "v"), id);
			this.log = log;
		}

		public void dispatch() {
			if (getID() == 2) {
				throw new IllegalStateException("a failing event does not stop the queue");
			}
			synchronized (log) {
				log.add(Integer.valueOf(getID()));
				log.notifyAll();
			}
		}
	}

	@Test
	public void eventsAreDispatchedInPostingOrder() throws Exception {
		EventQueue queue = new EventQueue();
		List log = new ArrayList();
		for (int i = 1; i <= 5; i++) {
			queue.postEvent(new Recorded(i, log));
		}
		synchronized (log) {
			long end = System.currentTimeMillis() + 5000;
			// Waits on the log's monitor, which dispatch notifies after each add, until four
			// entries arrive or five seconds pass.
			while (log.size() < 4 && System.currentTimeMillis() < end) {
				log.wait(100);
			}
		}
		assertEquals("[1, 3, 4, 5]", log.toString());
	}

}
