package de.fraunhofer.ipsi.agilo.client.message;

import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.debug.Assert;
import de.fraunhofer.ipsi.agilo.common.debug.BugReport;
import de.fraunhofer.ipsi.agilo.common.debug.BugReportFactory;
import de.fraunhofer.ipsi.agilo.common.debug.SubmitBugReportMessage;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogContext;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.message.AbstractMessageHandler;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;
import de.fraunhofer.ipsi.agilo.common.message.IMessageQueue;
import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;
import de.fraunhofer.ipsi.agilo.common.util.IDGenerator;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is the heart of an fenvenix client. It keeps track of registered
 * message listeners and distributes incoming messages to them in a timely and
 * decoupled way.
 * <p>
 * For details on message routing and error handling see
 * {@link AbstractMessageHandler}.
 */
public class ClientMessageHandler extends AbstractMessageHandler {

	/** Logger for this class */
	private static final ILogger log = LogFactory.getLogger(ClientMessageHandler.class);

	/** Queue with messages that are responses to pending synchronous listeners */	
	private IMessageQueue responseQueue;
	
	/** Pending synchronous listeners */
	private final HashMap pendingSyncListeners = new HashMap();
	
    /** Routes response messages to waiting synchronous listeners */
	private ResponseRouter responseRouter;
	
	/** Generator for synchronous message IDs (to be inserted into the message) */
	private IDGenerator syncIDGenerator = new IDGenerator("synch");
	
	/** Outgoing connection, used to send bug reports to the server */
	private IConnection connection;
	
	/** 
	 * Constructor.
	 * @param startImmediately true if this component should start routing 
	 *        immediately
	 * @param connection Outgoing connection, used to send bug reports to
	 *        the server
	 */
	public ClientMessageHandler(boolean startImmediately, IConnection connection) {
		// do not start routing because some variables are not initialized yet
		super(false);
		
		// The connection is set before routing can start, because handleThrowable sends bug
		// reports through it from the routing threads.
		this.connection = connection;
		if (startImmediately) {
			startRouting();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doSetup() {
		super.doSetup();
		
		responseQueue = createMessageQueue();
		Assert.isTrue(responseQueue != null);
		
		// A fresh router thread is created on every setup because a Java Thread can only be
		// started once. startRouting, interruptRoutingThreads and waitingForRoutingThreadsToDie
		// all assume this method has already run.
		responseRouter = new ResponseRouter();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void startRouting() {
		super.startRouting();

		responseRouter.start();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void interruptRoutingThreads() {
		super.interruptRoutingThreads();
		
		responseRouter.interrupt();
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void waitingForRoutingThreadsToDie() throws InterruptedException {
		super.waitingForRoutingThreadsToDie();

		// This returns only after the router's loop has ended, which happens when
		// responseQueue.pull() returns null.
		responseRouter.join();
	}

	/**
	 * This method can be used to send messages in a synchronous way over an
	 * fenvenix channel. The current thread is blocked until the response for the
	 * specified message is received or an error occurs. 
	 * <p>
	 * This method must not be called via the EDT or there is a high chance
	 * that the GUI, most of the functions inside and the whole client will
	 * soon be blocked!
	 * <p>
	 * There <em>must</em> be a correct {@link IRequestResponseMessageListener}
	 * at the other side of the channel to which the given request has been
	 * sent! In case no response is received, the thread will be blocked
	 * indefinitely!
	 * 
	 * @param request
	 *            request message to send and wait for the response of
	 * @param conn
	 *            the open connection to use for sending the request
	 * @return response message for the given request
	 * @throws InterruptedException
	 *             if the current thread is interrupted while waiting for the
	 *             response
	 */
	public IRequestResponseMessage sendSyncMessage(final IRequestResponseMessage request, final IConnection conn) throws InterruptedException {
		if(request == null)
			throw new IllegalArgumentException("Synchronous message to send must not be null");
		if(conn == null)
			throw new IllegalArgumentException("Connection for sending synchronous message is null");
		
		// A request that already carries an ID keeps it, so its response can still be matched.
		// Only requests without one get a generated ID.
		final String rrID = request.getRequestResponseID();
		final String requestResponseID;
		if (rrID != null)
			requestResponseID = rrID;
		else
			requestResponseID = syncIDGenerator.generateID();
		
		// This is balanced by the pop in the finally block below.
		LogContext.push(requestResponseID);
		request.setRequestResponseID(requestResponseID);
		
		//create the blocker object first, store it and send the message so
		//the response won't be lost
		final SynchMessageBlocker blocker = new SynchMessageBlocker();
		try {
			// The router takes blockers out of the map under this same lock. Registering and sending
			// inside it means the router cannot look up the ID before the blocker is stored.
			synchronized (pendingSyncListeners) {
				pendingSyncListeners.put(requestResponseID, blocker);
				conn.sendMessage(request);
			}
			
			log.debug("Waiting for response to ID " + requestResponseID);
			// A response that arrives before this call is kept in the blocker's field, so
			// waitForMessage returns it at once and no notification is lost.
			return blocker.waitForMessage();
		} finally {
			// The router has removed the blocker if the response came. If the wait was interrupted
			// or sending failed, the blocker is still stored and is removed here.
			synchronized (pendingSyncListeners) {
				pendingSyncListeners.remove(requestResponseID, blocker);
			}
			LogContext.pop();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleIncomingMessage(final IMessage message) {
		boolean handled = false;
		
		// special case for sync messages
		try {
			// Messages that are not IRequestResponseMessage throw here and fall through to the
			// default routing.
			final IRequestResponseMessage syncMsg = (IRequestResponseMessage) message;
			// Only responses whose ID has a waiting blocker go to the response queue.
			// Request-response messages with unknown IDs take the normal listener route.
			// The map is read under the lock that guards its writes.
			synchronized (pendingSyncListeners) {
				if (pendingSyncListeners.containsKey(syncMsg.getRequestResponseID())) {
					// send sync message to response router
					responseQueue.push(syncMsg);
					handled = true;
				}
			}
		} catch (ClassCastException e) {
			// do nothing - go to default handling
		}
		
		if (!handled) {
			super.handleIncomingMessage(message);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The method additionally sends out a {@link SubmitBugReportMessage} with a
	 * {@link BugReport} that can be used to track down this problem inside the
	 * fenvenix client. 
	 * @param message See super class.
	 * @param listener See super class.
	 * @param t See super class.
	 */
	protected void handleThrowable(
			final IMessage message,
			final IMessageListener listener,
			final Throwable t)
	{
		// The inherited handling runs first, so it still happens even if building or sending the
		// bug report throws.
		super.handleThrowable(message, listener, t);
		
		log.debug("Sending bug report message to server");
		// The listener may be null, because the ResponseRouter passes null for failures during
		// response delivery.
		final BugReport report = BugReportFactory.createFromMessage(Thread.currentThread(), message, listener, t);
		final SubmitBugReportMessage msg = new SubmitBugReportMessage(report);
		
		// The report goes over the handler's own connection, not the one passed to
		// sendSyncMessage.
		connection.sendMessage(msg);
		log.info("Bug report message sent to server: " + msg);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void interruptWaitingThreads() throws InterruptedException {
		super.interruptWaitingThreads();
		
		// Every waiting thread is interrupted, which ends its sendSyncMessage with an
		// InterruptedException, and its entry is removed. The threads belong to the callers and
		// may go on running, so they are not joined.
		synchronized (pendingSyncListeners) {
			Iterator blockerIt;
			
			// interrupt all threads that wait for a synchronous answer
			blockerIt = pendingSyncListeners.values().iterator();
			while (blockerIt.hasNext()) {
				final SynchMessageBlocker sml = (SynchMessageBlocker) blockerIt.next();
				// The thread is null when the blocker is registered but its caller has not yet
				// entered waitForMessage. Such an entry is removed without an interrupt.
				if (sml.getBlockedThread() != null) {
					sml.getBlockedThread().interrupt();
					log.debug("Thread '" + sml.getBlockedThread() + "' interrupted");
				}
			}
			
			// forget the interrupted threads
			pendingSyncListeners.clear();
		}
	}

	/**
	 * This class collects the response message for a synchronous request.
	 */
	private static class SynchMessageBlocker {
		/**
		 * Message received as response
		 */
		private IRequestResponseMessage message;
		
		/**
		 * Thread that waits for the response. It can be interrupted and
		 * will be interrupted when the client is shutdown.
		 */
		private Thread blockedThread;
		
		/**
		 * Method to pass an incoming message with the sync ID that matches this
		 * blocker to the blocked thread.
		 * @param message incoming message with matching sync ID
		 */
		public synchronized void messageReceived(final IRequestResponseMessage message) {
			this.message = message;
			
			// Wakes the thread waiting in waitForMessage, which waits on this same monitor.
			notifyAll();
		}

		/** 
		 * @return thread that is blocked by this blocker (null if no blocking
		 *         has been performed up to now) 
		 */
		public Thread getBlockedThread() {
			return blockedThread;
		}
		
		/**
		 * Main method of this class: Waits until the given message has been
		 * received. At this point, the current thread will be blocked.
		 * @return Response message for the given sync request message
		 * @throws InterruptedException if this thread was interrupted while 
		 *         waiting for the response
		 */
		public synchronized IRequestResponseMessage waitForMessage() throws InterruptedException {
			// The thread is recorded so that interruptWaitingThreads can interrupt it.
			blockedThread = Thread.currentThread();
			
			// The loop guards against spurious wakeups and returns without waiting if the response
			// arrived first.
			while (message == null) {
				this.wait();
				log.debug("Woken up. Message received: " + message);
			}
			
			return message;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public String toString() {
			return "SynchMsgBlocker: " + message;
		}
	}

	/**
	 * This class waits on the message queue of the message handler
	 * for arriving response messages and routes them to the
	 * waiting synchronous message listeners.
	 * By using a separate thread the {@link ClientMessageHandler} can work 
	 * asynchronously and does not block all incoming messages including 
	 * asynchronous ones while a synchronous message is processed.
	 */
	private class ResponseRouter extends Thread {
		
		/**
		 * Constructor.
		 */
		public ResponseRouter() {
			super("ResponseRouter");
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void run() {
			log.debug("ResponseRouter started");
			// The router runs until pull returns null, and only then does the thread end.
			IRequestResponseMessage m = (IRequestResponseMessage) responseQueue.pull();
			while (m != null) {
				try {
					synchronized (pendingSyncListeners) {
						// The blocker is removed, so each ID is answered only once. A second
						// response with the same ID finds no blocker.
						final SynchMessageBlocker blocker = (SynchMessageBlocker) pendingSyncListeners.remove(m.getRequestResponseID());

						// the waiting listener could be removed before
						Assert.isTrue(blocker != null, "Weird - response received for non-existent request?!");

						blocker.messageReceived(m);
					}
				} catch (Throwable t) {
					try {
						//catch all throwables, so the ResponseRouter won't be killed
						handleThrowable(m, null, t);
					} catch (Throwable t2) {
						log.warn("handleThrowable caused a throwable - catching it to let ResponseRouter continue", t2);
					}
				}

				m = (IRequestResponseMessage) responseQueue.pull();
			}
			
			LogContext.remove();
		}
	}
}
