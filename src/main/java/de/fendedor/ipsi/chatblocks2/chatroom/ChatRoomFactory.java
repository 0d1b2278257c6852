package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.framework.ImplementationsFactory;

/**
 * Factory to create rooms. Provides global access to the framework's
 * IChatRoomFactory.
 */
public class ChatRoomFactory {

    /**
     * Fixed key for the creation slot of the chat room factory. The instance available behind this slot creates and
     * obtains the default (public and named) chat room.
     */
    public static final String CHATROOMFACTORY_KEY = "ipsi.chatblocks.framework.chatroomfactory";
    /**
     * Cached factory; stays null until the first getFactory call creates it.
     */
    private static IChatRoomFactory chatRoomFactory = null;

    /**
     * Returns a RoomFactory that may be used to create and access chat rooms.
     * @return IChatRoomFactory
     */
    public static IChatRoomFactory getFactory() {
        if (chatRoomFactory == null) {
            // Looked up by the interface's fully qualified class name, not by CHATROOMFACTORY_KEY.
            // Later calls return this same instance.
            chatRoomFactory = (IChatRoomFactory) ImplementationsFactory.createFrameworkObject(IChatRoomFactory.class.getName());
        }

        return chatRoomFactory;
    }
}
