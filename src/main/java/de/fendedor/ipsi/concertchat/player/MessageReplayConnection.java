/*
 * A LocalClientConnection built from a fixed array of message containers, which goes straight to
 * the superclass constructor.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

public class MessageReplayConnection extends LocalClientConnection {

	public MessageReplayConnection(final MessageContainer[] transcript) {
		super(transcript);
	}

}
