package de.fendedor.ipsi.chatblocks2.chatroom;

/**
 * Creates chat rooms and provides the directory of public rooms. The instance
 * in use is obtained via ChatRoomFactory.
 *
 */
public interface IChatRoomFactory {
    /**
     * Makes a new Public IChatRoom with the specified name known to other
     * entities using this service the chatblocks framework.
     *
     * @param operation
     */
    public void createRoom(CreateRoomOperation operation);


    /**
     * Returns the shared directory that lists public rooms and holds the default room.
     */
    public IPublicRoomsDirectory getPublicRoomsDirectory();
}
