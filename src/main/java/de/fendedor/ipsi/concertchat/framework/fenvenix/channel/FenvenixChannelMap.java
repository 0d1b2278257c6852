package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.framework.AbstractChannelMap;
import de.fendedor.ipsi.concertchat.framework.FenvenixClientConnection;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;

/**
 * The ChannelMap for fenvenix version channelMap specific part of the clientside
 * ChannelManager
 */

public class FenvenixChannelMap extends AbstractChannelMap
{
	/**
	 * Method that sends a joinChannelMsg for that channel to the backend
	 */
	protected void sendChannelJoinMessage( String channelID, boolean isPersistentChannel )
	{
		// The connection singleton is cast to FenvenixClientConnection, so any other connection type
		// throws ClassCastException here before anything is sent.
		ClientConnection clientConnection = ClientConnection.getClientConnection();
		((FenvenixClientConnection) clientConnection).sendMessage(
				new ChannelJoinMsg( channelID, isPersistentChannel )
		);
	}

}
