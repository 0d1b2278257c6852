package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

/**
 * A message send to initiate awareness service
 */
@SuppressWarnings("serial")
public class AwarenessInitMsg extends AbstractChannelMessage
{
	private String channelID;

	/**
	 * Constructor
	 * 
	 * @param channelID
	 */
	public AwarenessInitMsg( String channelID )
	{
		super();
		this.channelID = channelID;
	}

	/**
	 * @return String the channelID which this message belongs to
	 */
	public String getChannelID()
	{
		// Public here, while the abstract declaration is package-private, so code outside this
		// package can read it.
		return channelID;
	}

}
