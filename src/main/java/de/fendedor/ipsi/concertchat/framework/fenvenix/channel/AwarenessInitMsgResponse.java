package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;

/**
 * Backend reponse to an AwarenessInitMsg. Provides the initial list of
 * registered availability users for the channel.
 */
public class AwarenessInitMsgResponse extends AwarenessInitMsg
{
	private AwarenessMap awarenessMap;

	/**
	 * Constructor
	 * 
	 * @param channelID
	 */
	public AwarenessInitMsgResponse( String channelID, AwarenessMap awarenessMap )
	{
		// Because this extends AwarenessInitMsg, it also passes an instanceof AwarenessInitMsg
		// check; test for the response type first.
		super( channelID );
		this.awarenessMap = awarenessMap;
	}

	/**
	 * @return AwarenessMap : the list of regsitered users
	 */
	public AwarenessMap getAwarenessMap()
	{
		return awarenessMap;
	}

}
