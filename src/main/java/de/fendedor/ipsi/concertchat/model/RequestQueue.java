package de.fendedor.ipsi.concertchat.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A RequestQueue queues all currently running queries for a persistent chat model to ensure that the REsult of each query uses the
 * latest retrieved message as base.
 * 
 *
 */
class RequestQueue {
	private List requestCache;
	private volatile Object lastKnownID = null;
	private boolean started;

	public RequestQueue() {
		requestCache = new ArrayList();
		started = false;
	}

	/**
	 * A request is sent immediately only when the queue has started and it is the only entry.
	 * Otherwise it waits for init or for the previous request to be resolved.
	 */
	public synchronized void query(DefaultPersistentChatModel.RequestListener requestListener) {
		requestCache.add(requestListener);
		if (started && requestCache.size() == 1) {
			doNextRequest();
		}
	}

	public synchronized void setLastID(Object lastKnownID) {
		this.lastKnownID = lastKnownID;
	}

	/**
	 * Only the first non-null fixpoint counts. Later calls do nothing.
	 */
	public synchronized void init(Object fixpoint) {
		if (!started && fixpoint != null) {
			this.lastKnownID = fixpoint;
			started = true;
			doNextRequest();
		}
	}

	public synchronized void requestResolved(DefaultPersistentChatModel.RequestListener requestListener) {
		requestCache.remove(requestListener);
		doNextRequest();
	}

	/**
	 * The head stays in the list until it is resolved, so at most one query is outstanding at a
	 * time.
	 */
	private void doNextRequest() {
		if (requestCache.size() > 0) {
			DefaultPersistentChatModel.RequestListener nextRequestListener = (DefaultPersistentChatModel.RequestListener) requestCache
					.get(0);
			nextRequestListener.doRequest(lastKnownID.toString());
		}
	}

}
