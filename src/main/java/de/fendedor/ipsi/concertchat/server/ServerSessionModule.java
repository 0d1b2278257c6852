/*
 * Handles session, channel, login and kick messages on the server. All of them pass through the
 * synchronized messageReceived, so its maps change under one lock. A login only records the
 * connection's handle; a later session join checks the room's storage and description against that
 * handle and, on success, adds the user to the in-memory Session. A channel join registers the
 * connection under a channel-scoped key, and sendToChannel then stores persistent messages,
 * applies awareness operations and broadcasts. Closed connections and kicks go through
 * leaveSession, which deregisters the connection and broadcasts the removal of the user's
 * awareness infos.
 */
package de.fendedor.ipsi.concertchat.server;

import de.fendedor.ipsi.chatblocks2.awareness.DefaultRemoveUserOperation;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessListener;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessOperation;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fendedor.ipsi.concertchat.framework.awareness.ClientAwarenessModel;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.AbstractChannelMessage;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.AwarenessInitMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.AwarenessInitMsgResponse;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelJoinAckMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelJoinMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelMessage;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.FenvenixHistoryAnswer;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.FenvenixHistoryRequest;
import de.fendedor.ipsi.concertchat.framework.fenvenix.login.LoginMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.session.AbstractSessionMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.session.SessionJoinAckMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.session.SessionJoinMessage;
import de.fendedor.ipsi.concertchat.framework.fenvenix.session.SessionLeaveMsg;
import de.fendedor.ipsi.concertchat.framework.kickban.KickOutAckMsg;
import de.fendedor.ipsi.concertchat.framework.kickban.KickOutMsg;
import de.fendedor.ipsi.concertchat.framework.kickban.YouAreKickedOutMsg;
import de.fendedor.ipsi.concertchat.framework.session.SessionUserList;
import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.IChannelConstants;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.user.GuestUser;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.utils.Log;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.OrFilter;
import de.fraunhofer.ipsi.agilo.server.module.AbstractMessageModule;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;
import de.fraunhofer.ipsi.agilo.server.sender.ClientRegistry;
import de.fraunhofer.ipsi.fenvenix.common.util.ScopedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Server side of sessions and channels: the counterpart of the client's SessionJoinModule and
 * ChannelModule. A session is the set of users in a room; its users are kept in the replicated
 * SessionUserList of the room and its awareness infos in an AwarenessMap. Channel messages are
 * stored in the channel's storage and relayed to every connection that joined the channel.
 */
public class ServerSessionModule extends AbstractMessageModule implements ClientRegistry.IConnectionListener
{
    /**
     * Registry name of this module.
     */
    public static final String MODULE_NAME="ServerSessionModule";

    /**
     * Scope of the channel keys in the client registry. It is used both when a connection
     * registers and when a message is sent, and must be the same in both places.
     */
    private static final String CHANNEL_SCOPE="channel";

    // connection ID -> login handle
    private HashMap handles=new HashMap();

    // channel ID -> Session
    private HashMap sessions=new HashMap();

    protected IMessageFilter createMessageFilter()
    {
        // Only these message families reach messageReceived; a new message type must fall into one
        // of them or be added here.
        return new OrFilter(new OrFilter(new MessageTypeFilter(LoginMsg.class),new MessageTypeFilter(KickOutMsg.class)),
                            new OrFilter(new MessageTypeFilter(AbstractSessionMsg.class),
                                         new MessageTypeFilter(AbstractChannelMessage.class)));
    }

    protected void doStartup()
    {
        // Registers for connection events so that connectionClosed can clean up sessions and
        // handles.
        ModuleRegistry.getClientRegistry().addConnectionListener(this);
    }

    protected void doShutdown()
    {
        ModuleRegistry.getClientRegistry().removeConnectionListener(this);
        // Clears the cached storages, so the next start reloads channels from their files.
        PersistencyManager.getPersistencyManager().shutDown();
    }

    public synchronized void messageReceived(IMessage message)
    {
        // The handlers below use the sender's connection ID to find its handle or its session
        // membership.
        String connectionID=message.getConnectionID();
        // The sign-in answers a login; this module only notes the connection's login handle.
        if(message instanceof LoginMsg)
            handles.put(connectionID,((LoginMsg)message).getLoginHandle());
        else if(message instanceof SessionJoinMessage)
            joinSession((SessionJoinMessage)message);
        else if(message instanceof SessionLeaveMsg)
            leaveSession(((SessionLeaveMsg)message).getChannelID(),connectionID);
        else if(message instanceof ChannelJoinMsg)
        {
            ChannelJoinMsg join=(ChannelJoinMsg)message;
            String channelID=join.getChannelID();
            // Registered before the acknowledgement, so the joining connection is among the
            // channel's recipients from now on.
            ModuleRegistry.getClientRegistry().registerConnection(new ScopedKey(CHANNEL_SCOPE,channelID),connectionID);
            ChannelStorage storage=getStorage(channelID);
            // Only a persistent channel with existing storage gets its last stored message;
            // otherwise the ack carries null.
            MessageContainer lastMsg=storage!=null&&join.isPersistentChannel()?storage.getLastMessage():null;
            sendBack(new ChannelJoinAckMsg(channelID,true,lastMsg,join.isPersistentChannel()),join);
        }
        else if(message instanceof ChannelMessage)
            sendToChannel(((ChannelMessage)message).getContainer());
        else if(message instanceof FenvenixHistoryRequest)
        {
            FenvenixHistoryRequest request=(FenvenixHistoryRequest)message;
            HistoryRequest historyRequest=request.getRequest();
            // Looks the storage up without creating it, so a history request never creates a
            // channel file.
            ChannelStorage storage=getStorage(historyRequest.getChannelID());
            // An unknown channel has an empty history.
            if(storage==null)
                storage=new ChannelStorage(historyRequest.getChannelID(),null,null,null);
            sendBack(new FenvenixHistoryAnswer(request,storage.query(historyRequest)),request);
        }
        else if(message instanceof AwarenessInitMsg)
        {
            String channelID=((AwarenessInitMsg)message).getChannelID();
            // getSession creates an empty session if none exists, so an init for a channel nobody
            // joined answers with an empty map.
            sendBack(new AwarenessInitMsgResponse(channelID,getSession(channelID).awarenessMap),message);
        }
        else if(message instanceof KickOutMsg)
            kickOut((KickOutMsg)message);
    }

    /**
     * Stores a message of the server, e.g. the agenda of a new meeting, in the channel and relays
     * it to the channel's members. The document ID is the message ID.
     */
    public synchronized void sendMessageToChannel(ChatMessage message,String type,String channelID)
    {
        // The container's message ID is the chat message's document ID as a string, so
        // queryHistoryElement finds the message by that ID.
        sendToChannel(new MessageContainer(channelID,type,message.getDocumentID().toString(),message));
    }

    /**
     * A persistent message is stored first, which sets its indices and time; awareness operations
     * also change the session's awareness map. Every member gets it, the sender included.
     */
    private void sendToChannel(MessageContainer container)
    {
        String channelID=container.getChannelID();
        // A message for a channel without storage is relayed but not stored.
        ChannelStorage storage=getStorage(channelID);
        if(container.isPersistent()&&storage!=null)
        {
            try
            {
                storage.addMessage(container);
            }
            catch(Exception e)
            {
                // A save failure is only logged; the message stays in the storage's memory and is
                // still relayed below.
                Log.error("Could not save channel "+channelID,e);
            }
        }
        // Awareness operations run against an adapter over the session's map, which keeps the
        // server's map in step with the operations relayed. getSession creates the session if
        // needed.
        if(ClientAwarenessModel.AWARENESS_INFO_MSG_TYPE.equals(container.getType()))
            ((IAwarenessOperation)container.getMessage()).execute(new AwarenessMapModel(getSession(channelID).awarenessMap));
        // Broadcast whether or not the message is persistent and whether or not storing worked.
        send(CHANNEL_SCOPE,channelID,new ChannelMessage(container));
    }

    /**
     * The first join creates the room, for the application of the joining client. A join with
     * another application, or to a restricted room without access, is denied.
     */
    private void joinSession(SessionJoinMessage join)
    {
        String channelID=join.getChannelID();
        String connectionID=join.getConnectionID();
        // Null if the connection sent no LoginMsg first; hasAccess then receives null.
        String handle=(String)handles.get(connectionID);
        ChannelStorage storage;
        try
        {
            storage=getStorage(channelID);
            // An unknown channel is created with the joiner's application and no description, so
            // the new room is unrestricted.
            if(storage==null)
                storage=(ChannelStorage)PersistencyManager.getPersistencyManager().getPersistencyBackend()
                    .createChannelStorage(channelID,null,join.getApplicationClass());
        }
        catch(RuntimeException e)
        {
            // A channel file that cannot be read, or an invalid channel ID, denies the join.
            sendBack(new SessionJoinAckMsg(join,false,e.getMessage(),null),join);
            return;
        }
        IRoomDescription description=storage.getDescription();
        String reason=IChannelConstants.JOIN_SUCCESS;
        // The application is checked first, so a wrong application is reported even when access
        // would also be denied.
        if(!storage.getApplicationClassName().equals(join.getApplicationClass()))
            reason=IChannelConstants.JOIN_DENIED_WRONG_APPLICATION;
        else if(description!=null&&description.isRestricted()&&!description.hasAccess(handle))
            reason=IChannelConstants.JOIN_DENIED_NOT_ALLOWED;
        // The session is created even when the join is denied, so the reply can carry its
        // awareness map.
        Session session=getSession(channelID);
        boolean success=reason.equals(IChannelConstants.JOIN_SUCCESS);
        if(success)
        {
            // The user ID of the guest the sign-in gives this connection.
            Object userID=GuestUser.constructID(connectionID,handle);
            // members lets leaveSession find which user a connection added. A repeated join from
            // one connection replaces its entry here and calls userList.add again.
            session.members.put(connectionID,userID);
            session.userList.add(userID);
        }
        // The joiner receives the current awareness map together with the outcome.
        sendBack(new SessionJoinAckMsg(join,success,reason,session.awarenessMap),join);
    }

    private void leaveSession(String channelID,String connectionID)
    {
        // Removes the connection from the channel's recipients before the removal message below is
        // sent.
        ModuleRegistry.getClientRegistry().deregisterConnection(new ScopedKey(CHANNEL_SCOPE,channelID),connectionID);
        Session session=(Session)sessions.get(channelID);
        // If the session does not exist, or the connection is not a member, nothing happens beyond
        // the deregistration.
        Object userID=session==null?null:session.members.remove(connectionID);
        if(userID!=null)
        {
            session.userList.remove(userID);
            // The channel's members, and the session's awareness map, drop the user's infos.
            sendToChannel(new MessageContainer(channelID,ClientAwarenessModel.AWARENESS_INFO_MSG_TYPE,
                                               IDGenerator.newID(),new DefaultRemoveUserOperation(userID)));
        }
    }

    /**
     * The kicked user leaves the session and is told so; the kicking user gets the outcome.
     */
    private void kickOut(KickOutMsg kick)
    {
        String channelID=kick.getChannelID();
        String kickedConnection=null;
        Session session=(Session)sessions.get(channelID);
        // Without a session the loop runs over an empty iterator, and the kick reports the user as
        // absent.
        for(Iterator it=session==null?new ArrayList().iterator():session.members.keySet().iterator();it.hasNext();)
        {
            String connectionID=(String)it.next();
            // Matches by login handle. If one handle joined from two connections, the later one in
            // join order is kicked.
            if(kick.getBannedUser().equals(handles.get(connectionID)))
                kickedConnection=connectionID;
        }
        boolean done=kickedConnection!=null;
        if(done)
        {
            // leaveSession deregisters the kicked connection, so it is told directly by connection
            // ID below rather than through the channel.
            leaveSession(channelID,kickedConnection);
            YouAreKickedOutMsg kickedOut=new YouAreKickedOutMsg(channelID);
            kickedOut.setConnectionID(kickedConnection);
            ModuleRegistry.getClientRegistry().send(kickedConnection,kickedOut);
        }
        // For example, kicking bob from room1 answers "bob left room1", or "bob is not in room1".
        String text=done?kick.getBannedUser()+" left "+channelID:kick.getBannedUser()+" is not in "+channelID;
        sendBack(new KickOutAckMsg(kick.getBannedUser(),channelID,done,text),kick);
    }

    private ChannelStorage getStorage(String channelID)
    {
        // May throw IllegalStateException for an unreadable channel file. joinSession catches it;
        // the other callers let it propagate out of messageReceived.
        return (ChannelStorage)PersistencyManager.getPersistencyManager().getChannelStorage(channelID);
    }

    private Session getSession(String channelID)
    {
        // Sessions are created on demand and never removed here, so a channel keeps its session
        // and awareness map for the module's lifetime.
        Session session=(Session)sessions.get(channelID);
        if(session==null)
        {
            session=new Session(channelID);
            sessions.put(channelID,session);
        }
        return session;
    }

    public void connectionRegistered(String connectionID)
    {
    }

    /**
     * A closed connection leaves all its sessions.
     */
    public synchronized void connectionClosed(String connectionID)
    {
        // Goes through every session; leaveSession skips those the connection is not in.
        // leaveSession only calls getSession for a session that already exists, so the key set
        // does not change during the loop.
        for(Iterator it=sessions.keySet().iterator();it.hasNext();)
            leaveSession((String)it.next(),connectionID);
        // The handle is dropped only after the leaves.
        handles.remove(connectionID);
    }

    private static class Session
    {
        // connection ID -> user ID
        LinkedHashMap members=new LinkedHashMap();

        /**
         * The room's awareness infos, sent to joiners and changed by awareness operations in
         * sendToChannel.
         */
        AwarenessMap awarenessMap=new AwarenessMap();

        /**
         * Looked up by channel ID, so an existing list is reused instead of creating a second one.
         */
        SessionUserList userList;

        /**
         * Users listed from an earlier run of the server are no longer connected.
         */
        Session(String channelID)
        {
            userList=SessionUserList.lookup(channelID);
            if(userList==null)
                userList=new SessionUserList(SessionUserList.getIDFor(channelID));
            // Removes the front entry until the list is empty; a list of three takes three
            // removals.
            while(!userList.isEmpty())
                userList.remove(userList.getList().get(0));
        }
    }

    /**
     * Lets awareness operations change a session's awareness map.
     */
    private static class AwarenessMapModel implements IAwarenessModel
    {
        private AwarenessMap map;

        AwarenessMapModel(AwarenessMap map)
        {
            this.map=map;
        }

        /**
         * Listener registration and sending do nothing here; only the add and remove calls below
         * reach the map.
         */
        public void addAwarenessListener(IAwarenessListener listener)
        {
        }

        public void removeAwarenessListener(IAwarenessListener listener)
        {
        }

        public void sendAwarenessOperation(IAwarenessOperation operation)
        {
        }

        public void add(IAwarenessInfo info)
        {
            map.add(info);
        }

        public void remove(IAwarenessInfo info)
        {
            map.remove(info);
        }

        /**
         * Removes every info of that user, as DefaultRemoveUserOperation needs when a member
         * leaves.
         */
        public void removeUserInfos(IUser user)
        {
            map.removeUserInfos(user);
        }

        public void removeObjectInfos(Object object)
        {
            map.removeObjectInfos(object);
        }

        public Collection getInfosForUser(IUser user)
        {
            return map.getInfosForUser(user);
        }

        public Collection getInfosForType(String type)
        {
            return map.getInfosForType(type);
        }

        public Collection getInfosForObject(Object object)
        {
            return map.getInfosForObject(object);
        }
    }
}
