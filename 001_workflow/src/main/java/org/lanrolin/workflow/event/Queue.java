package org.lanrolin.workflow.event;

/**
 * Queue is an internal private class used to maintain a FIFO list of private
 * Events.
 */

class Queue {
	/**
	 * Both head and tail are null when the queue is empty; items are linked through
	 * EventQueueItem.next.
	 */
	EventQueueItem head;

	EventQueueItem tail;
}
