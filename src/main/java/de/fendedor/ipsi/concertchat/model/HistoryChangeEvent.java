/*
 * Tells which persistent chat model's history changed and whether the event comes before the added
 * messages.
 */
package de.fendedor.ipsi.concertchat.model;

public class HistoryChangeEvent {

	IPersistentChatModel source;
	boolean beforeAdding;

	public HistoryChangeEvent(IPersistentChatModel source, boolean beforeAdding) {
		this.source = source;
		this.beforeAdding = beforeAdding;
	}

	public IPersistentChatModel getSource() {
		return source;
	}

	public boolean isBeforeAdding() {
		return beforeAdding;
	}

}
