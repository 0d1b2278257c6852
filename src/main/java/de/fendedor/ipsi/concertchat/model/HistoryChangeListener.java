/*
 * Receives an event before and after each batch of history messages.
 */
package de.fendedor.ipsi.concertchat.model;

public interface HistoryChangeListener {

	public void historyChanged(HistoryChangeEvent event);
	
}
