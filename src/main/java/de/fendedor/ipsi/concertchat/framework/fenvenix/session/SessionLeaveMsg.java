/*
 * Message telling the other side that the client leaves the session of the given channel.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.session;

public class SessionLeaveMsg extends AbstractSessionMsg
{
    public SessionLeaveMsg(String channelID)
    {
        super(channelID);
    }
}
