/*
 * Queues incoming messages and delivers them on one daemon thread. handleIncomingMessage only
 * pushes; route pulls messages in the queue's order and offers each one to every listener in
 * registration order. Routing ends when pull returns null after an interrupt.
 */
package de.fraunhofer.ipsi.agilo.common.message;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the message listeners and routes incoming messages to them. Incoming messages are queued
 * and delivered by a routing thread to every listener whose filter accepts them, so the thread
 * that receives a message never waits for a listener. A throwable of a listener is passed to
 * {@link #handleThrowable(IMessage, IMessageListener, Throwable)} and routing goes on.
 */
public abstract class AbstractMessageHandler {

	private static final ILogger log = LogFactory.getLogger(AbstractMessageHandler.class);

	private final List listeners = new CopyOnWriteArrayList();

	private IMessageQueue incomingQueue;

	private Thread router;

	/**
	 * @param start true if routing starts at once
	 */
	public AbstractMessageHandler(final boolean start) {
		// doSetup runs before any subclass constructor body, so overrides of it or of
		// createMessageQueue must not rely on subclass fields.
		doSetup();
		if (start) {
			startRouting();
		}
	}

	/**
	 * Creates the incoming queue and a fresh routing thread.
	 */
	protected void doSetup() {
		incomingQueue = createMessageQueue();
		router = new Thread("MessageRouter") {
			public void run() {
				route();
			}
		};
		// As a daemon, the router does not keep the JVM alive.
		router.setDaemon(true);
	}

	protected IMessageQueue createMessageQueue() {
		return new MessageQueue();
	}

	public void startRouting() {
		// A Thread starts only once, so calling this a second time on the same thread throws
		// IllegalThreadStateException.
		router.start();
	}

	protected void interruptRoutingThreads() {
		router.interrupt();
	}

	protected void waitingForRoutingThreadsToDie() throws InterruptedException {
		router.join();
	}

	/**
	 * Stops routing: the routing threads end once interrupted. A routing thread may call this
	 * itself, so it does not wait for them.
	 */
	public void stopRouting() {
		interruptRoutingThreads();
	}

	public void handleIncomingMessage(final IMessage message) {
		// Returns at once and the router delivers later; messages pushed after routing stopped
		// stay queued.
		incomingQueue.push(message);
	}

	/**
	 * Interrupts threads that wait for messages; this handler has none.
	 */
	public void interruptWaitingThreads() throws InterruptedException {
	}

	public boolean addMessageListener(final IMessageListener listener) {
		if (listeners.contains(listener)) {
			return false;
		}
		return listeners.add(listener);
	}

	public boolean removeMessageListener(final IMessageListener listener) {
		return listeners.remove(listener);
	}

	protected void handleThrowable(final IMessage message, final IMessageListener listener, final Throwable t) {
		log.error("Listener " + listener + " failed on message " + message, t);
	}

	private void route() {
		IMessage message = incomingQueue.pull();
		while (message != null) {
			// The list is copy-on-write, so the loop walks a snapshot; listeners added or removed
			// meanwhile take effect with the next message.
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				final IMessageListener listener = (IMessageListener) it.next();
				try {
					final IMessageFilter filter = listener.getMessageFilter();
					// A listener whose filter is null receives nothing.
					if (filter != null && filter.accept(message)) {
						listener.messageReceived(message);
					}
				} catch (final Throwable t) {
					try {
						handleThrowable(message, listener, t);
					} catch (final Throwable t2) {
						log.warn("handleThrowable failed", t2);
					}
				}
			}
			// An interrupt that came during delivery and was left set makes pull return null here,
			// and the loop ends.
			message = incomingQueue.pull();
		}
	}
}
