/*
 * IMessageQueue backed by a PriorityBlockingQueue of entries, each pairing a message with its
 * priority and an arrival number.
 */
package de.fraunhofer.ipsi.agilo.common.message;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Message queue ordered by priority (highest first) and then by arrival.
 */
public class MessageQueue implements IMessageQueue {

	private long counter;

	private final PriorityBlockingQueue queue = new PriorityBlockingQueue(11, new Comparator() {
		public int compare(Object o1, Object o2) {
			Entry e1 = (Entry) o1;
			Entry e2 = (Entry) o2;
			if (e1.priority != e2.priority) {
				// Higher priority sorts first, and equal priorities fall back to arrival: pushes
				// of A(50), B(80), C(50) pull as B, A, C.
				return e1.priority > e2.priority ? -1 : 1;
			}
			return e1.number < e2.number ? -1 : (e1.number == e2.number ? 0 : 1);
		}
	});

	public synchronized void push(final IMessage message) {
		// The lock keeps the numbers unique and in push order; the queue is unbounded, so put
		// never blocks.
		queue.put(new Entry(message, counter++));
	}

	public IMessage pull() {
		try {
			return ((Entry) queue.take()).message;
		} catch (final InterruptedException e) {
			// The InterruptedException clears the thread's interrupt flag, so callers see only the
			// null.
			return null;
		}
	}

	private static class Entry {
		final IMessage message;
		final int priority;
		final long number;

		Entry(final IMessage message, final long number) {
			this.message = message;
			// Priority is read once here, so a later change does not reorder a queued message.
			this.priority = message.getPriority();
			this.number = number;
		}
	}
}
