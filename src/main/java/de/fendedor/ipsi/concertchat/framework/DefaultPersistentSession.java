/*
 * Creates its persistent channel and an awareness model on that channel at construction; the users
 * list and the user are set later from outside. The joined flag is set by joined and cleared by
 * leave, which only then asks the shared client connection to leave the session, so repeated leave
 * calls send a single leave.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.concertchat.framework.awareness.ClientAwarenessModel;
import de.fendedor.ipsi.concertchat.persistency.DefaultPersistentChannel;
import de.fendedor.ipsi.user.IUser;

import javax.swing.ListModel;

/**
 * The session of a room joined over the server connection; SessionJoinModule fills in the users
 * and marks it joined when the server has acknowledged the join.
 */
public class DefaultPersistentSession implements IPersistentSession {
    private String channelID;
    private DefaultPersistentChannel channel;
    private ClientAwarenessModel awarenessModel;
    private ListModel usersListModel;
    private IUser user;
    private boolean joined = false;

    public DefaultPersistentSession(String channelID) {
        this.channelID = channelID;
        channel = new DefaultPersistentChannel(channelID);
        awarenessModel = new ClientAwarenessModel(channel);
    }

    public String getChannelID() {
        return channelID;
    }

    public IPersistentChannel getChannel() {
        return channel;
    }

    public void setUsersListModel(ListModel usersListModel) {
        this.usersListModel = usersListModel;
    }

    public ListModel getUsersInSession() {
        // Null until setUsersListModel has been called.
        return usersListModel;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    public IUser getUser() {
        return user;
    }

    public IAwarenessModel getAwarenessModel() {
        return awarenessModel;
    }

    public void joined() {
        joined = true;
    }

    public void leave() {
        if (joined) {
            joined = false;
            // Requires a client connection to be set once the session is joined; the flag is
            // already cleared before this call.
            ClientConnection.getClientConnection().leaveSession(channelID);
        }
    }
}
