package de.fendedor.ipsi.utils;

import java.util.LinkedList;

/**
 * An abstract superclass for objects that send messages as part of their
 * normal functioning. The external interface of this class allows messages
 * to be added to a queue with addMessage and for its router to be started
 * and stopped. The actual sending of messages is done by the protected
 * method sendMessage, which is to be implemented by classes that extend
 * MessageSender.
 * 
 */
public abstract class MessageSender {
	public static final String ROUTER_THREAD_NAME = "MessageRouter";

	/**
	 * Runs during superclass construction, before subclass fields are set. Overrides must not rely
	 * on their own fields.
	 */
	private MessageQueue messageQueue = createMessageQueue();
	private MessageRouter router;

	/**
	 * Constructor.
	 * 
	 * @param startImmediately
	 *            when true, the routing thread starts automatically, otherwise
	 *            clients must explicitly call startRouting().
	 * @param asDaemon
	 *            should the router thread be a daemon thread?
	 */
	public MessageSender(boolean startImmediately, boolean asDaemon) {
		// The thread object is created once. Thread.start throws if startRouting is called twice
		// or after stopRouting.
		router = new MessageRouter(asDaemon);

		if (startImmediately) {
			// Starting here lets sendMessage run before the subclass constructor has finished.
			startRouting();
		}
	}

	/**
	 * Create the message queue to be used. By default, a regular size-unbounded
	 * MessageQueue is returned. This method is automatically called during
	 * construction.
	 * 
	 * @return the created message queue
	 */
	protected MessageQueue createMessageQueue() {
		return new MessageQueue();
	}

	/**
	 * Start the routing thread.
	 */
	public void startRouting() {
		Log.debug("Starting routing thread");
		router.start();
	}

	/**
	 * Stop this object's routing thread, which causes this object to stop
	 * processing messages. This method blocks until the thread dies.
	 */
	public void stopRouting() {
		Log.debug("Stopping routing thread");
		// The interrupt is only seen when pull waits on an empty queue. Queued messages are still
		// sent before the router stops, unless sendMessage clears the flag.
		router.interrupt();

		try {
			router.join(); // make sure it dies
			Log.debug("Routing thread died");
		} catch (InterruptedException e) {
			// The caller's interrupt status is cleared here, and this returns before the router
			// has died.
			Log.warn("InterruptedException while waiting for routing thread to die", e);
		}
	}

	/**
	 * Enqueue a message to be sent soon, when it reaches the top of the queue.
	 * 
	 * @param message
	 *            the message  to send
	 */
	public void addMessage(Object message) {
		// Wakes a waiting router. Messages added after stopping stay queued.
		messageQueue.push(message);
	}

	/**
	 * Get the number of messages in the queue waiting to be sent.
	 * 
	 * @return the length of the message queue
	 */
	public int getQueueLength() {
		return messageQueue.size();
	}

	/**
	 * Set the priority of the routing thread.
	 * 
	 * @param priority
	 *            the new value (between Thread.MAX_PRIORITY and
	 *            Thread.MIN_PRIORITY)
	 */
	public void setPriority(int priority) {
		try {
			// Values outside MIN_PRIORITY..MAX_PRIORITY throw; the current priority is kept.
			router.setPriority(priority);
		} catch (IllegalArgumentException e) {
			Log.warn("Invalid priority value: " + priority
					+ " - Keeping default priority");
		}
	}

	/**
	 * This class is a thread that continues to send messages until the
	 * interrupt() method is called.
	 */
	private class MessageRouter extends Thread {
		public MessageRouter(boolean asDaemon) {
			super(ROUTER_THREAD_NAME);
			setDaemon(asDaemon);
		}

		public void run() {
			Log.debug("MessageRouter started");

			Object message = messageQueue.pull(); // blocks if queue is empty

			// A null message also ends the loop, so addMessage(null) stops the router like an
			// interrupt.
			while (message != null) { // null message means interrupted
				try {
					sendMessage(message);
				} catch (Exception e) { // avoid escaping exceptions
					Log.error("### Exception during processing message "
							+ message, e);
				}

				message = messageQueue.pull();
			}
		}
	}

	/**
	 * This method does the actual work of sending the message. It is intended
	 * to be called only from the MessageRouter thread and is meant to be
	 * implemented by subclasses.
	 * 
	 * @param dataObject
	 *            the object to send
	 */
	protected abstract void sendMessage(Object dataObject);

	/**
	 * This class keeps a queue of messages that are waiting to be processed.
	 */
	private static class MessageQueue {
		private LinkedList queue = new LinkedList();

		public MessageQueue() {
		}

		public synchronized int size() {
			return queue.size();
		}

		public synchronized void push(Object message) {
			queue.add(message);
			notifyAll();
		}

		public synchronized Object pull() {
			try {
				// Loop, not if, so a spurious wakeup waits again.
				while (queue.isEmpty()) {
					wait();
				}
			} catch (InterruptedException e) {
				Log.trace("Thread interrupted while waiting for message - returning null");
				return null;
			}

			// FIFO: the oldest message goes first.
			return queue.remove(0);
		}
	}
}
