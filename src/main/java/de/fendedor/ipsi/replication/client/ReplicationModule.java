/*
 * Sets up client-side replication and acts as its messaging link to the server. The constructor
 * installs global handlers: a ClientObjectManager for ObjectReference, a ClientTransactionHandler
 * for TransactionHandler, and this module as the RemoteOperationService transport. Incoming
 * messages are filtered down to TransactionPartMsg and YourObjectsMsg, then dispatched by type.
 * registerForObject and createReplicatedObject block until the server's acknowledgement arrives,
 * while send forwards remote operations without waiting.
 */
package de.fendedor.ipsi.replication.client;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.TransactionHandler;
import de.fendedor.ipsi.messaging.IRemoteOperation;
import de.fendedor.ipsi.messaging.IRemoteOperationService;
import de.fendedor.ipsi.messaging.RemoteOperationService;
import de.fendedor.ipsi.replication.client.transaction.ClientTransactionHandler;
import de.fendedor.ipsi.replication.common.IReplicationHandler;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.SharedObjectReplication;
import de.fendedor.ipsi.replication.common.messages.CreateObjectAckMsg;
import de.fendedor.ipsi.replication.common.messages.CreateObjectMsg;
import de.fendedor.ipsi.replication.common.messages.RegisterToObjectAckMsg;
import de.fendedor.ipsi.replication.common.messages.RegisterToObjectMsg;
import de.fendedor.ipsi.replication.common.messages.RemoteOperationMessage;
import de.fendedor.ipsi.replication.common.messages.TransactionPartMsg;
import de.fendedor.ipsi.replication.common.messages.YourObjectsMsg;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.utils.Log;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.OrFilter;

public class ReplicationModule extends AbstractClientModule implements IReplicationHandler,
        IRemoteOperationService
{

    /** The name of this module. */
    public static final String MODULE_NAME = "replicationModule";

    
    /**
     * The constructor. Also initializes the service.
     */
    public ReplicationModule()
    {
        super();

        ClientTransactionHandler transactionHandler = new ClientTransactionHandler();

        // The object manager gets this module as its replication handler, so it calls back into
        // registerForObject and createReplicatedObject when it meets unknown or new objects.
        ObjectReference.setHandler(new ClientObjectManager(transactionHandler
                .getTransactionProcessor(), this));
        // messageReceived casts TransactionHandler.getHandler() to ClientTransactionHandler, so
        // the handler installed here must keep that type.
        TransactionHandler.setHandler(transactionHandler);
        RemoteOperationService.setMessagingService(this);
    }

    protected IMessageFilter createMessageFilter()
    {
        // The two Class objects are cached lazily in static fields, and the OrFilter admits a
        // message if its type matches either one.
        return new OrFilter(new MessageTypeFilter(transactionPartMsgClass == null ? (transactionPartMsgClass = classForName("de.fendedor.ipsi.replication.common.messages.TransactionPartMsg")) : transactionPartMsgClass), new MessageTypeFilter(
                yourObjectsMsgClass == null ? (yourObjectsMsgClass = classForName("de.fendedor.ipsi.replication.common.messages.YourObjectsMsg")) : yourObjectsMsgClass));
    }

    /**
     * Called, when a incoming message passes the filter.
     */
    public void messageReceived(IMessage message)
    {
        // Transaction parts go to the replayer through the installed handler. A YourObjectsMsg
        // installs the objects it carries itself.
        if (message instanceof TransactionPartMsg)
        {
            ((ClientTransactionHandler) TransactionHandler.getHandler())
                    .transactionPartReceived((TransactionPartMsg) message);
        }
        else if (message instanceof YourObjectsMsg)
        {
            ((YourObjectsMsg) message).installObjects();
        }
    }

    // --------------------- interface IReplicationHandler

    public SharedObject registerForObject(ObjectID channelID)
    {
        // send RegisterToObjectMsg to the server and wait
        // for the RegisterToObjectAckMsg

        RegisterToObjectMsg request = new RegisterToObjectMsg(channelID);
        // The ID is set directly here, the same way sendAndWait does it.
        request.setRequestResponseID(IDGenerator.newID());
        try
        {
            Log.debug("Asking for object " + channelID);
            // This blocks until the reply arrives, and the cast assumes the server answers with a
            // RegisterToObjectAckMsg.
            RegisterToObjectAckMsg response = (RegisterToObjectAckMsg) getConnection()
                    .sendRequestAndWait(request);
            // install() turns the acknowledgement into the local replica, which
            // ClientObjectManager.getObject then returns to its caller.
            SharedObject replicate = response.install();
            Log.debug("Got replication from server: " + replicate);

            return replicate;
        }
        catch (InterruptedException e)
        {
            Log.debug("Interrupted", e);
            // A null result makes ClientObjectManager record the ID as missing. Later getObject
            // calls for that ID then return null without asking the server again.
            return null;
        }
    }

    public ObjectID createReplicatedObject(SharedObject object)
    {
        // The object is wrapped in a SharedObjectReplication before being sent to the server.
        CreateObjectMsg createChannelMsg = new CreateObjectMsg(
                new SharedObjectReplication(object));
        try
        {
            CreateObjectAckMsg response = (CreateObjectAckMsg) this
                    .sendAndWait(createChannelMsg);

            // This is the ID the server chose, and createObject sets it on the object before
            // storing it.
            return response.getObjectID();
        }
        catch (InterruptedException e)
        {
            Log.debug("Interrupted", e);
            return null;
        }
    }

    // --------------------- interface IRemoteOperationService

    /**
     * Sends a message containing a operation that should be executed at the
     * server.
     */
    public void send(IRemoteOperation remoteOperationMessage)
    {

        // Operations that are already messages go out unchanged, and any other operation is
        // wrapped in a RemoteOperationMessage.
        if (remoteOperationMessage instanceof IMessage)
        {
            this.getConnection().sendMessage((IMessage) remoteOperationMessage);
        }
        else
        {
            this.getConnection().sendMessage(
                    new RemoteOperationMessage(remoteOperationMessage));
        }
    }

    /**
     * Filled on first use by createMessageFilter.
     */
    static Class transactionPartMsgClass;

    static Class yourObjectsMsgClass;
    static Class classForName(String className) {
        try {
        try {
             return Class.forName(className);
} catch (ClassNotFoundException thrown) {
            // A missing class becomes a NoClassDefFoundError, with the ClassNotFoundException kept
            // as its cause.
            throw new NoClassDefFoundError().initCause(thrown);
}} catch (Throwable thrown) {
            // Any throwable, including the error above, is rethrown unchanged through rethrow.
            throw rethrow(thrown);
}}
/**
 * The generic cast lets a checked throwable pass without a throws clause, because the cast is
 * erased at runtime and the original object is thrown.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
}}
