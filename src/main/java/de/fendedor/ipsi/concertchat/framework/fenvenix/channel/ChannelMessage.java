package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

/**
 * An instance of the class is sent to the clients containing a MessageContainer
 * with the chatmessage
 */
public class ChannelMessage extends AbstractChannelMessage
{

	private MessageContainer container;

	/**
	 * Constructor for the ChannelMessage class
	 * 
	 * @param container :
	 *            a Wrapper with all required Message information
	 */
	public ChannelMessage( MessageContainer container )
	{
		super();
		this.container = container;
	}

	/**
	 * @return MessageContainer : the encapsulated MessageContainer
	 */
	public MessageContainer getContainer()
	{
		return container;
	}

	/**
	 * @return String : the channelID which this message belongs to
	 */
	public String getChannelID()
	{
		// No channel is stored separately; it is read from the container, so it always matches the
		// wrapped chat message, and a null container throws here.
		return container.getChannelID();
	}

}
