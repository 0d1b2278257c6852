package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

/**
 * Message that indicates joining or leaving a chat room.
 */
public interface IPresenceMessage extends IChatMessage {
    /**
     * Resource bundle name for all texts necessary for the presence messages.
     */
    public static final String RES_BUNDLE = "de.fendedor.ipsi.chatblocks2.res.gui";
    /**
     * Resource bundle key for the join message text.
     */
    public static final String JOIN_TEXT_KEY = "chatblocks.presencemessage.text.join";
    /**
     * Resource bundle key for the leave message text.
     */
    public static final String LEAVE_TEXT_KEY = "chatblocks.presencemessage.text.leave";
}
