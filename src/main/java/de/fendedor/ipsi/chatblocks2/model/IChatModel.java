package de.fendedor.ipsi.chatblocks2.model;

import javax.swing.ListModel;

/**
 * A chat seen as a list model of its messages, plus a way to send.
 */
public interface IChatModel {

	/**
	 * Returns the list model holding the messages of this chat.
	 * 
	 * @return the list model of this chat.
	 */
	public ListModel getChatListModel();
	
	/**
	 * Sends the given message.
	 */
	public void sendMessage(IChatMessage message);
	
}
