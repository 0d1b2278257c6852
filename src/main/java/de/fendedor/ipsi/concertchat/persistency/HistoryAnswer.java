/*
 * Carries the result of one history request: parallel arrays of message containers and history
 * sizes, plus the request ID the channel uses to find the waiting listener. The getMessageIDs,
 * getMessages and getMessageTypes methods walk channelMessages, which must not be null, and each
 * builds a new array with one entry per message in the same order.
 */
package de.fendedor.ipsi.concertchat.persistency;

import java.io.Serializable;

/**
 * This represents a answer to History requests.
 * 
 */
public class HistoryAnswer implements Serializable {
	private HistorySize[] historySize;

	private MessageContainer[] channelMessages;

	/**
	 * The constructor does not set this. It must hold the ID of the request being answered before
	 * the answer is delivered, because the channel finds the listener by it.
	 */
	private String requestID;

	private String requestType;

	public HistoryAnswer(final MessageContainer[] channelMessages,
			final HistorySize[] historySizes) {
		this.channelMessages = channelMessages;
		historySize = historySizes;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(final String requestType) {
		this.requestType = requestType;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(final String requestID) {
		this.requestID = requestID;
	}

	public MessageContainer[] getChannelMessages() {
		return channelMessages;
	}

	public HistorySize[] getHistorySize() {
		return historySize;
	}

	/**
	 * @return An array of messageIDs of the answer-messages in the same order
	 *         as the messages.
	 */
	public String[] getMessageIDs() {
		final String[] messageIDs = new String[channelMessages.length];
		for (int i = 0; i < channelMessages.length; i++) {
			messageIDs[i] = channelMessages[i].getMessageID();
		}
		return messageIDs;
	}
	
	/**
	 * @return An array of messages of the answer-messages in the same order
	 *         as the messages.
	 */
	public Object[] getMessages() {
		// getMessage decodes a container's bytes on first access, so a first call here can cost
		// one deserialization per message.
		final Object[] messages = new Object[channelMessages.length];
		for (int i = 0; i < channelMessages.length; i++) {
			messages[i] = channelMessages[i].getMessage();
		}
		return messages;
	}

	/**
	 * @return The types of the messages in the same order as the messages.
	 */
	public String[] getMessageTypes() {
		final String[] messageTypes = new String[channelMessages.length];
		for (int i = 0; i < channelMessages.length; i++) {
			final MessageContainer message = channelMessages[i];
			messageTypes[i] = message.getType();
		}
		return messageTypes;
	}

	private static final long serialVersionUID = -3548850017082029990L;

}
