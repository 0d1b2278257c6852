package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.chatblocks2.model.IChatModel;

/**
 * An IChatRoom is an IChatModel that provides certain additional support for
 * (remote) collaboration. Chat rooms represent virtual rooms where conversation
 * takes place. It may be public or private (controlled by a view) and is
 * implemented via a creation slot. Any number of users may join chat rooms.
 */
public interface IChatRoom extends IChatModel {

    /**
     * Retrieves the name of the chat room.
     *
     * @return java.lang.String
     */
    String getName();


    /**
     * note: only for private rooms: name may be changed!
     * @param name the new name of the room
     */
    void setName(String name);

    /**
     * Makes the user with the specified userName join this chat room.
     *
     * @param userName java.lang.String
     */
    void join(String userName);


    /**
     * Makes the current user leave the chat room.
     *
     */
    void leave();

}
