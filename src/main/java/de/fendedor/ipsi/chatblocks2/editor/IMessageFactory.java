/*
 * Creates an IChatMessage from a MessageModel and updates a given message against a model.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

public interface IMessageFactory {

    IChatMessage createMessage(MessageModel model);

    void updateMessage(MessageModel model, IChatMessage newMessage);

}
