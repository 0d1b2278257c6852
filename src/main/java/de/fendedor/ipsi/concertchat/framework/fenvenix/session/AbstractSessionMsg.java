/*
 * Base message that carries the ID of the channel a session request refers to. The join and leave
 * messages extend it.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.session;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

public class AbstractSessionMsg extends AbstractMessage
{
    private String channelID;

    public AbstractSessionMsg(String channelID)
    {
        this.channelID=channelID;
    }

    public String getChannelID()
    {
        return channelID;
    }
}
