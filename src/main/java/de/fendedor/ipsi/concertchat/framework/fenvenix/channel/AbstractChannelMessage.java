package de.fendedor.ipsi.concertchat.framework.fenvenix.channel;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

/**
 * This is a superclass for all messages concerning a particular channel
 */
public abstract class AbstractChannelMessage extends AbstractMessage
{

	/**
	 * @return String : the channelID which this message belongs to
	 */
	abstract String getChannelID();

}
