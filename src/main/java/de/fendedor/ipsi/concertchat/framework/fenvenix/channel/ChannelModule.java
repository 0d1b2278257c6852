package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.framework.AbstractChannelMap;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.replication.client.AbstractClientModule;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;

/**
 * A clientside class of the commandmodule which receives MessageContainers and
 * notifies the ChannelMap about new messages
 */

public class ChannelModule extends AbstractClientModule
{
	public static final String MODULE_NAME = "channel";

	/**
	 * initializes a MessageTypeFilter to receive Channel messages
	 */
	protected IMessageFilter createMessageFilter()
	{
		return new MessageTypeFilter( AbstractChannelMessage.class );
	}

	/**
	 * Handles messages received from the backend: Notifies the ChannelMap about
	 * chat messages, history answers and join acknowledgements
	 */
	public void messageReceived( IMessage msg )
	{
		// The cast relies on the filter above passing only AbstractChannelMessage instances;
		// anything else throws ClassCastException.
		AbstractChannelMessage message = (AbstractChannelMessage) msg;
		String channelID = message.getChannelID();

		// Only these three types are handled; join requests, history requests and awareness
		// messages fall through every branch and are ignored.
		if (msg instanceof ChannelMessage)
		{
			AbstractChannelMap.getChannelMap().messageReceived( channelID, ((ChannelMessage) msg).getContainer() );
		}
		else if (msg instanceof FenvenixHistoryAnswer)
		{
			AbstractChannelMap.getChannelMap().historyAnswerReceived( channelID, ((FenvenixHistoryAnswer) msg).getAnswer() );
		}
		else if (msg instanceof ChannelJoinAckMsg)
		{
			ChannelJoinAckMsg m = (ChannelJoinAckMsg) msg;
			boolean success = m.success();
			MessageContainer lastMsg = m.getLastMsg();
			AbstractChannelMap.getChannelMap().channelJoined( channelID, success, lastMsg );
		}
	}
}
