package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.framework.ISharedObject;

import java.util.List;

/**
 * A special shared object that provides directory information about all public
 * rooms currently available.
 */
public interface IPublicRoomsDirectory extends ISharedObject {
    /**
     * Name for the creation slot in the framework that returns this
     * IPublicRoomsDirectory.
     */
    public static final String DIRECTORY_SLOTNAME = "directory";


    /**
     * Returns a List of all public IChatRooms.
     *
     * @return List
     */
    List getPublicRooms();


    /**
     * Obtains the default public room for the framework.
     *
     * @return IPublicRoom
     */
    IPublicRoom getDefaultRoom();


    /**
     * Sets the default public room for the framework.
     *
     * @param room the room to make the default public room.
     */
    void setDefaultRoom(IPublicRoom room);

}
