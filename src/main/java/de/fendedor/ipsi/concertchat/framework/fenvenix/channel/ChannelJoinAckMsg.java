package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

/**
 * An instance of the class is sent to the client as reaction to a Join-Request.
 * It holds information indicating success or failure of the join attempt. In
 * case of success, the last message of the joined momchat is delivered.
 */
public class ChannelJoinAckMsg extends ChannelJoinMsg
{
	private boolean success;

	private MessageContainer lastMsg;

	/**
	 * Constructor
	 * 
	 * @param channelID
	 * @param success
	 * @param lastMsg
	 * @param isPersistentChannel 
	 */
	public ChannelJoinAckMsg( String channelID, boolean success, MessageContainer lastMsg, boolean isPersistentChannel )
	{
		// Extending ChannelJoinMsg means an ack also matches instanceof ChannelJoinMsg and carries
		// the channel and persistence flag of the join.
		super( channelID, isPersistentChannel );
		this.success = success;
		// Stored as given with no check; only meaningful when success is true, so read success()
		// first.
		this.lastMsg = lastMsg;
	}

	/**
	 * @return boolean : true if the joining was successful
	 * false if the joining was not successful
	 */
	public boolean success()
	{
		return success;
	}
	
	/**
	 * @return MessageContainer : the last message, if success()==true
	 */
	public MessageContainer getLastMsg()
	{
		return lastMsg;
	}

}
