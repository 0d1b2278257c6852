/*
 * Implements the two transport hooks by handing messages and history requests to the shared
 * connection from ClientConnection.getClientConnection(). Request IDs and listener bookkeeping
 * stay in the superclass.
 */
package de.fendedor.ipsi.concertchat.persistency;

import de.fendedor.ipsi.concertchat.framework.ClientConnection;

/**
 * Persistent channel that sends its messages and requests over the client
 * connection.
 * 
 */
public class DefaultPersistentChannel extends AbstractPersistentChannel {
	public DefaultPersistentChannel() {
	}

	public DefaultPersistentChannel(final String channelID) {
		super(channelID);
	}

	protected void sendRequest(final HistoryRequest request) {
		ClientConnection.getClientConnection().sendRequest(request);
	}

	protected void sendMessage(final MessageContainer messageContainer) {
		ClientConnection.getClientConnection().sendMessage(messageContainer);
	}

}
