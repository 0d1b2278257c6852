/*
 * Client module that runs the session join handshake. tryToJoin creates a session, records it with
 * its observer under a key of channel ID and application name, and sends a SessionJoinMessage.
 * When a SessionJoinAckMsg arrives, the pending attempt is taken out of the map. On success the
 * session is registered and given a user list, the current user and the awareness snapshot, and
 * then the observer is told. On failure the observer receives the response text. leaveSession
 * deregisters the channel and sends a leave message.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.session;

import de.fendedor.ipsi.concertchat.framework.AbstractChannelMap;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.DefaultPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fendedor.ipsi.concertchat.framework.awareness.ClientAwarenessModel;
import de.fendedor.ipsi.concertchat.framework.session.SessionUserList;
import de.fendedor.ipsi.concertchat.persistency.DefaultPersistentChannel;
import de.fendedor.ipsi.replication.client.AbstractClientModule;
import de.fendedor.ipsi.utils.Log;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;

import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class SessionJoinModule extends AbstractClientModule
{
    public static final String MODULE_NAME="sessionJoin";

    // JoinKey -> JoinInfo
    private HashMap joinAttempts=new HashMap();

    public SessionJoinModule()
    {
    }

    protected IMessageFilter createMessageFilter()
    {
        // The acknowledgement class is loaded by name once and cached in the static field. The
        // filter lets only that message type reach messageReceived, and the cast there relies on
        // this.
        return new MessageTypeFilter(sessionJoinAckMsgClass==null?
                                     (sessionJoinAckMsgClass=loadClass("de.fendedor.ipsi.concertchat.framework.fenvenix.session.SessionJoinAckMsg")):
                                     sessionJoinAckMsgClass);
    }

    public void messageReceived(IMessage message)
    {
        SessionJoinAckMsg msg=(SessionJoinAckMsg)message;
        boolean success=msg.isSuccess();
        String channelID=msg.getChannelID(); 
        String applicationClassName=msg.getApplicationClassName(); 
        String responseMsg=msg.getResponseMsg();
        handleJoinResponse(channelID,applicationClassName,success,responseMsg,msg.getAwarenessMap());
    }

    public void handleJoinResponse(String channelID,String applicationClassName,boolean success,
                                   String responseMsg,AwarenessMap awarenessMap)
    {
        // Removing the entry means each attempt is answered once, so a second acknowledgement for
        // the same key finds nothing and is only logged. The ack's application class name must
        // equal the name passed to tryToJoin for the keys to match.
        JoinInfo joinInfo=(JoinInfo)joinAttempts.remove(new JoinKey(channelID,applicationClassName));
        if(joinInfo==null)
        {
            Log.debug("Got a join message, but no pending join attempt for "+channelID);
            return;
        }
        DefaultPersistentSession session=joinInfo.getSession();
        ISessionJoinObserver joinObserver=joinInfo.getObserver();
        // Without an observer the session is not prepared, even on success.
        if(joinObserver!=null)
        {
            if(success)
            {
                // Preparation comes first, so the observer receives a session that is registered,
                // has its user set, has its awareness initialized and is marked joined.
                prepareSessionForJoining(session,awarenessMap);
                joinObserver.sessionJoined(session,channelID);
            }
            else
                joinObserver.sessionJoinDenied(channelID,responseMsg);
        }
        else
            Log.debug("Got a join message, but no observer who cares about that "+channelID);
    }

    protected void prepareSessionForJoining(DefaultPersistentSession session,AwarenessMap awarenessMap)
    {
        // The session's channel must be a DefaultPersistentChannel, otherwise this cast throws
        // ClassCastException.
        AbstractChannelMap.getChannelMap().registerChannel((DefaultPersistentChannel)session.getChannel());
        SessionUserList sessionUserList=SessionUserList.lookup(session.getChannelID());
        ListModel listModel;
        // Shares the list model of a user list already registered under the channel ID. Otherwise
        // the session starts with an empty model.
        if(sessionUserList!=null)
            listModel=sessionUserList.getListModel();
        else
            listModel=new DefaultListModel();
        session.setUsersListModel(listModel);
        // The user must be set before the next step, because the awareness model's init reads it
        // from the session. That model must be a ClientAwarenessModel.
        session.setUser(ClientConnection.getClientConnection().getCurrentUser());
        ((ClientAwarenessModel)session.getAwarenessModel()).init(awarenessMap,session.getUser());
        // Marked joined only after the channel, user list, user and awareness model are all set
        // up.
        session.joined();
    }

    public void tryToJoin(String channelID,String applicationName,ISessionJoinObserver observer)
    {
        DefaultPersistentSession session=new DefaultPersistentSession(channelID);
        // Recorded before sending, so an acknowledgement that arrives at once still finds its
        // pending attempt.
        preregisterSession(applicationName,observer,session);
        SessionJoinMessage joinMessage=new SessionJoinMessage(channelID,applicationName);
        sendMessage(joinMessage);
    }

    public void preregisterSession(String applicationName,ISessionJoinObserver observer,DefaultPersistentSession session)
    {
        String channelID=session.getChannelID();
        JoinKey joinKey=new JoinKey(channelID,applicationName);
        JoinInfo joinInfo=new JoinInfo(observer,session);
        // A pending attempt with the same key is overwritten, so its observer never hears back.
        // The log includes a new Exception only to record the caller's stack.
        JoinInfo oldInfo=(JoinInfo)joinAttempts.put(joinKey,joinInfo);
        if(oldInfo!=null)
            Log.debug("There was a similar attempt to join but with a different observer "+
                      joinKey+" "+oldInfo,new Exception());
    }

    public void leaveSession(String channelID)
    {
        // The channel is deregistered locally before the leave message goes out. Pending join
        // attempts stay untouched.
        AbstractChannelMap.getChannelMap().deregisterChannel(channelID);
        SessionLeaveMsg leaveMsg=new SessionLeaveMsg(channelID);
        sendMessage(leaveMsg);
    }

    static Class sessionJoinAckMsgClass;

    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError that keeps the original as its
     * cause, so callers need not catch a checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            Error error=new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

    private static class JoinInfo
    {
        private ISessionJoinObserver observer;
        // -------------------------------------------------------------

        private DefaultPersistentSession session;
        // -------------------------------------------------------------

        public JoinInfo(ISessionJoinObserver observer,DefaultPersistentSession session)
        {
            this.observer=observer;
            this.session=session;
        }
        // -------------------------------------------------------------

        public ISessionJoinObserver getObserver()
        {
            return this.observer;
        }
        // -------------------------------------------------------------

        public DefaultPersistentSession getSession()
        {
            return this.session;
        }
        // -------------------------------------------------------------
    }

    /**
     * Map key equal by value on both strings, so a join request and its acknowledgement built
     * separately still find the same entry.
     */
    private static class JoinKey
    {
        String channelID;
        String applicationName;

        public JoinKey(String channelID,String applicationName)
        {
            this.channelID=channelID;
            this.applicationName=applicationName;
        }

        public int hashCode()
        {
            // Combines both hashes. For example, string hashes 3 and 5 give 29*3+5=92. Null fields
            // throw NullPointerException here and in equals.
            int result=channelID.hashCode();
            result=29*result+applicationName.hashCode();
            return result;
        }

        public boolean equals(Object o)
        {
            if(this==o) return true;
            if(!(o instanceof JoinKey)) return false;

            final JoinKey joinInfo=(JoinKey)o;

            if(!applicationName.equals(joinInfo.applicationName)) return false;
            if(!channelID.equals(joinInfo.channelID)) return false;

            return true;
        }
    }
}
