/*
 * Adds request/response sending on top of the framework client module. sendAndWait gives the
 * message a fresh request-response ID from IDGenerator and then blocks on the connection for the
 * reply. sendMessage hands a message to the connection without waiting.
 */
package de.fendedor.ipsi.replication.client;

import de.fendedor.ipsi.utils.IDGenerator;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;

public abstract class AbstractClientModule
        extends de.fraunhofer.ipsi.agilo.client.module.AbstractClientModule
{
    public AbstractClientModule()
    {

    }

    public IRequestResponseMessage sendAndWait(IRequestResponseMessage msg)
        throws InterruptedException
    {
        // Every call sets a new ID before sending, so a message object that is sent again never
        // carries the ID of an earlier request.
        msg.setRequestResponseID(IDGenerator.newID());
        return getConnection().sendRequestAndWait(msg);
    }

    /**
     * Sends the given message to the connected server.
     */
    public void sendMessage(IMessage message)
    {
        getConnection().sendMessage(message);
    }
}
