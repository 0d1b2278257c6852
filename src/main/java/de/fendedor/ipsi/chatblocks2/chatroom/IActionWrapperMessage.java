package de.fendedor.ipsi.chatblocks2.chatroom;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

/**
 * Wrapper for an arbitrary action. May be used to add any arbitrary action to a chat room's message collection.
 */
public interface IActionWrapperMessage extends IChatMessage {

    /**
     * Returns a short description of the action wrapped by this message. This may be used to display the action in the
     * GUI.
     * @return String
     */
    public String getShortDescription();
}
