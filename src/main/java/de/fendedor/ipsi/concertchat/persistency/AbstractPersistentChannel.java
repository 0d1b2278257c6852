/*
 * Keeps the last persistent message event and routes history queries. query stamps each
 * HistoryRequest with a fresh request ID and this channel's ID, stores the caller's listener under
 * that ID, then passes the request to the subclass's sendRequest. When answerReceived gets an
 * answer, it removes the stored listener and calls it, then notifies every listener added with
 * addQueryListener.
 */
package de.fendedor.ipsi.concertchat.persistency;

import de.fendedor.ipsi.concertchat.framework.AbstractChannel;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;
import java.util.HashMap;

/**
 * This class offers basic functionality for implementing a IPersistentChannel.
 * 
 * You only have to implement the sendMessage() and sendRequest() methods and
 * the constructor.
 * 
 */
public abstract class AbstractPersistentChannel extends AbstractChannel
		implements IPersistentChannel {

	/**
	 * Set only by fireMessageEvent, and only for persistent containers; it stays null until the
	 * first persistent message.
	 */
	private MessageEvent lastFiredEvent = null;

	/**
	 * If subclasses overwrite this method, they have to make sure that this
	 * method gets called, because channel history functionality depends on it.
	 * 
	 */
	protected void fireMessageEvent(final MessageEvent event) {
		// The superclass notifies listeners before this field is updated, so a listener calling
		// getLastPersistentMessageEvent during this event still sees the previous persistent one.
		super.fireMessageEvent(event);
		if (event.getMessageContainer().isPersistent()) {
			lastFiredEvent = event;
		}
	}

	/**
	 * A convenience method to retrieve the last persistent event fired.
	 * 
	 * Usually, you do not need to call this method. It is intended for
	 * implementation of a simple globalIndex computation mechanism in
	 * subclasses.
	 * 
	 * @return the last fired event with a persistent message
	 */
	public MessageEvent getLastPersistentMessageEvent() {
		return lastFiredEvent;
	}

	/**
	 * This constructor is for internal use only.
	 */
	protected AbstractPersistentChannel() {

	}

	public AbstractPersistentChannel(String channelID) {
		super(channelID);
	}

	/**
	 * Pending queries, keyed by request ID and mapped to the QueryListener that asked; each entry
	 * lives until its answer arrives.
	 */
	private HashMap requests = new HashMap();

	private int lastRequestID = 0;

	/**
	 * Synchronized so concurrent queries never share an ID; IDs run "0", "1", "2" in call order.
	 */
	private synchronized String getNewRequestID() {
		final int id = lastRequestID;
		lastRequestID++;
		return Integer.toString(id);
	}

	public void query(final QueryListener listener,
			final HistoryRequest request) {
		checkConnectionState();
		final String requestID = getNewRequestID();
		request.setRequestID(requestID);
		request.setChannelID(getChannelID());
		// The listener is registered before sending, so an answer that arrives at once finds it.
		requests.put(requestID, listener);
		sendRequest(request);

	}

	/**
	 * This can be implemented by subclasses to send a HistoryRequest of any
	 * type.
	 * 
	 * @param request
	 */
	protected abstract void sendRequest(HistoryRequest request);

	private AbstractEventMulticaster eventMulticaster = new AbstractEventMulticaster() {

		protected void notifyListener(final Object listener,
				final EventObject event) {
			((QueryListener) listener).answerReceived(((HistoryAnswerEvent) event)
					.getAnswer());
		}

	};

	private static class HistoryAnswerEvent extends EventObject {

		private HistoryAnswer answer;

		public HistoryAnswerEvent(final Object source,
				final HistoryAnswer answer) {
			super(source);
			this.answer = answer;
		}

		public HistoryAnswer getAnswer() {
			return answer;
		}
	}

	/**
	 * The listener will be notified of every answer received by this channel.
	 * 
	 */
	public void addQueryListener(final QueryListener listener) {
		eventMulticaster.addListener(listener);
	}

	public void removeQueryListener(final QueryListener listener) {
		eventMulticaster.removeListener(listener);
	}

	/**
	 * The answer must carry the ID of a pending query, and the entry is removed, so each ID is
	 * matched once. The querying listener is called first and the global ones after, so a listener
	 * registered both ways gets the answer twice.
	 */
	public void answerReceived(final HistoryAnswer answer) {
		final String requestID = answer.getRequestID();
		final QueryListener listener = (QueryListener) requests.remove(requestID);
		listener.answerReceived(answer);
		eventMulticaster.fire(new HistoryAnswerEvent(this, answer));
	}
}
