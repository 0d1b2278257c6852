package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

/**
 * An instance of the class is sent to the backend requesting entrance to a
 * particular channel.
 */
public class ChannelJoinMsg extends AbstractChannelMessage
{
	private String channelID;
	/**
	 * true asks for a persistent channel, false for a live one; ChannelJoinAckMsg inherits this
	 * and reports it back.
	 */
	private boolean persistentChannel;

	/**
	 * Constructor for the ChannelJoinMsg class
	 * 
	 * @param channelID
	 * @param isPersistentChannel
	 */
	public ChannelJoinMsg( String channelID, boolean isPersistentChannel )
	{
		super();
		this.channelID = channelID;
		this.persistentChannel = isPersistentChannel;
	}

	/**
	 * @return String : the channelID of the message
	 */
	public String getChannelID()
	{
		return channelID;
	}
	
	/**
	 * @return boolean : whether the user wants to take part of a persistent or a live (non-persistent)
	 * chat
	 */
	public boolean isPersistentChannel() {
		return persistentChannel;
	}
}
