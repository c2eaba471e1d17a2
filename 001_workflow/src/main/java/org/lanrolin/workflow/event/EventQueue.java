/*
 * Keeps posted events in a singly linked list guarded by the queue's own monitor. The first post
 * starts one daemon thread that loops forever, taking the head with getNextEvent and dispatching
 * it, so events run in posting order on that thread. postEvent appends at the tail and wakes
 * waiters, while getNextEvent blocks as long as the list is empty. A RuntimeException from one
 * event is printed and the loop goes on; an interrupt while waiting ends the loop.
 */
package org.lanrolin.workflow.event;

/**
 * 事件队列:先进先出地保存工作流事件,由每个队列自己的一个派发线程按投递顺序
 * 调用 ActiveEvent.dispatch()。
 */
public class EventQueue {

	private static int threadNumber = 0;

	private final Queue queue = new Queue();

	private Thread dispatchThread;

	public EventQueue() {
	}

	/**
	 * 投递一个事件,必要时启动派发线程。
	 */
	public synchronized void postEvent(WorkflowEvent event) {
		EventQueueItem item = new EventQueueItem(event);
		if (queue.head == null) {
			queue.head = item;
		} else {
			queue.tail.next = item;
		}
		queue.tail = item;
		if (dispatchThread == null) {
			dispatchThread = new Thread(new Runnable() {
				public void run() {
					pumpEvents(null);
				}
			}, "WorkflowEventQueue-" + nextThreadNumber());
			dispatchThread.setDaemon(true);
			dispatchThread.start();
		}
		notifyAll();
	}

	/**
	 * 取出队首事件,队列为空时等待。
	 */
	public synchronized WorkflowEvent getNextEvent() throws InterruptedException {
		while (queue.head == null) {
			wait();
		}
		EventQueueItem item = queue.head;
		queue.head = item.next;
		// Clearing tail when the list empties makes the next post take the head branch instead of
		// linking onto an item already removed.
		if (queue.head == null) {
			queue.tail = null;
		}
		return item.event;
	}

	/**
	 * 派发一个事件:ActiveEvent 由它自己派发。
	 */
	protected void dispatchEvent(WorkflowEvent event) {
		if (event instanceof ActiveEvent) {
			((ActiveEvent) event).dispatch();
		}
	}

	/**
	 * 派发事件,直到条件不再成立(条件为 null 时一直派发)。
	 */
	void pumpEvents(Conditional cond) {
		while (cond == null || cond.evaluate()) {
			try {
				dispatchEvent(getNextEvent());
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private static synchronized int nextThreadNumber() {
		return threadNumber++;
	}

}
