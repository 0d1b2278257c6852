/*
 * What a client holds after a successful join: the session's persistent channel, a Swing ListModel
 * of its users, the own user and the awareness model, plus leave().
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.user.IUser;

import javax.swing.ListModel;

/**
 * A joined session: its channel, its users and the awareness of the room.
 */
public interface IPersistentSession {
    public void leave();

    public IPersistentChannel getChannel();

    public ListModel getUsersInSession();

    public IUser getUser();

    public IAwarenessModel getAwarenessModel();
}
