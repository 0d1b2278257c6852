package de.fendedor.ipsi.chatblocks2.chatroom;

/**
 * Request object handed to IChatRoomFactory.createRoom. It carries the room name and material URL,
 * and subclasses receive the outcome through success or error.
 */
public abstract class CreateRoomOperation {

    private String name;
    private String materialURL;

    /**
     * Constructs a new CreateRoomOperation.
     *
     * @param name a String, a unique name of the to-be-created room.
     */
    public CreateRoomOperation(String name, String materialURL) {
        this.name = name;
        this.materialURL = materialURL;
    }

    /**
     * Returns the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    public String getMaterialURL() {
        return materialURL;
    }

    /**
     * Called on successful creation of a room.
     *
     * @param newRoom the newly created IChatRoom.
     */
    public abstract void success(IChatRoom newRoom);

    /**
     * Provides information about and reacts on an error while creating a new ChatRoom.
     *
     * @param msg a String containing an error message.
     */
    public abstract void error(String msg);
}
