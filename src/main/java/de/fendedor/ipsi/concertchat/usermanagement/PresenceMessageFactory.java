package de.fendedor.ipsi.concertchat.usermanagement;

import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.model.messagebased.PresenceMessage;
import de.fendedor.ipsi.utils.ResBundle;

import java.util.Date;

/**
 * This factory create presence messages for simple events like
 * joining and leaving the conference
 * 
 */
public class PresenceMessageFactory {
	/**
	 * Only static factory methods are used, so no instances are created.
	 */
	private PresenceMessageFactory(){
		
	}
	
	/**
	 * Generates presence ChatMessages
	 * @param type      message type name
	 * @param key       resource key for presence text
	 * @param nickname  Nickname of the leaving or joining user 
	 */
	public static ChatMessage createPresenceMessage(String type, String key, String nickname){
		PresenceMessage systemMessage = new PresenceMessage();
		// The creation time is the moment of the call, not of the presence change.
		systemMessage.setCreationTime(new Date());
		systemMessage.setType(MessageType.getMessageType(type));


		// The text comes only from the resource bundle under key. The nickname is not inserted
		// into it.
		systemMessage.setMessageText(ResBundle.getString("de.fendedor.ipsi.chatblocks2.res.gui", key));					

		// Without a nickname the author name keeps the PresenceMessage default.
		if(nickname != null) {
			systemMessage.setAuthorName(nickname);			
		}

		return systemMessage;
		
	}
}
