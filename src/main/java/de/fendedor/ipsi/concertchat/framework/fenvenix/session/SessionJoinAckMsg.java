/*
 * Answer to a SessionJoinMessage. It copies the channel ID, application class and connection ID
 * from the request, so the client can match it to its pending attempt. It also carries the success
 * flag, a response text and an awareness map snapshot, which the client uses to initialize its
 * awareness model.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.session;

import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fraunhofer.ipsi.agilo.common.message.RegistrationResponse;

public class SessionJoinAckMsg extends RegistrationResponse
{
    static final long serialVersionUID=8546721339829481264L;

    private String channelID;
    private String applicationClassName;
    private boolean success;
    private String responseMsg;
    /**
     * Snapshot of the awareness infos, copied into the client's ClientAwarenessModel when the join
     * succeeds.
     */
    private AwarenessMap awarenessMap;

    public SessionJoinAckMsg(SessionJoinMessage joinMessage,boolean success,
                             String responseMsg,AwarenessMap awarenessMap)
    {
        this.channelID=joinMessage.getChannelID();
        this.applicationClassName=joinMessage.getApplicationClass();
        this.success=success;
        this.responseMsg=responseMsg;
        this.awarenessMap=awarenessMap;
        // The connection ID is taken from the request, so the answer carries the same connection
        // as the join that caused it.
        this.setConnectionID(joinMessage.getConnectionID());
    }

    public String getChannelID()
    {
        return channelID;
    }

    public String getApplicationClassName()
    {
        return applicationClassName;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getResponseMsg()
    {
        return responseMsg;
    }

    public AwarenessMap getAwarenessMap()
    {
        return awarenessMap;
    }
}
