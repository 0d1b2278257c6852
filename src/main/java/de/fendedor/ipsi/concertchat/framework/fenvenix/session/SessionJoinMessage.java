/*
 * Request to join the session of a channel for a named application class. The channel ID and the
 * application class together form the key that matches the acknowledgement to the pending attempt.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.session;

public class SessionJoinMessage extends AbstractSessionMsg
{
    private String applicationClass;

    public SessionJoinMessage(String channelID,String applicationClass)
    {
        super(channelID);
        this.applicationClass=applicationClass;
    }

    public String getApplicationClass()
    {
        return applicationClass;
    }
}
