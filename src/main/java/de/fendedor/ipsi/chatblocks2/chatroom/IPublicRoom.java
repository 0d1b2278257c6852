package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.user.IUser;

/**
 * An IPublicRoom is an IChatRoom that is accessible by any AWTFramework
 * application running in the same AWTFramework Universe.
 */
public interface IPublicRoom extends IChatRoom {

    /**
     * Returns the IUser that is owner of this public room.
     *
     * @return the IUser that owns this room.
     */
    IUser getOwner();


    /**
     * Sets the IUser that is owner of this public room.
     *
     * @param owner the user that is owner of this room.
     */
    void setOwner(IUser owner);

}
