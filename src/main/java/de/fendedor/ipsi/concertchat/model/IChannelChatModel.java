/*
 * Chat model contract that adds the name of the chat room.
 */
package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.chatblocks2.model.IChatModel;

public interface IChannelChatModel extends IChatModel {

    public String getRoomName();

    
}
