/*
 * Describes a query on a channel's history: a request type (one of the HISTORY_ constants), the
 * message types to include, an optional message ID to stop before, and a parameter whose meaning
 * depends on the type. The creator fills these in, and AbstractPersistentChannel.query sets the
 * request and channel IDs before sending. The object is serialized for transfer.
 */
package de.fendedor.ipsi.concertchat.persistency;

import de.fendedor.ipsi.utils.ArrayUtilities;

import java.io.Serializable;

/**
 * HistoryRequests are requests for the history of a persistent channel.
 * 
 */
public class HistoryRequest implements Serializable {

	private static final long serialVersionUID = 3852899004765925395L;

	private String requestID;

	private String channelID;

	private String requestType;

	private String[] messageTypes;

	private String beforeMessageID;

	/**
	 * Optional parameter whose meaning depends on the request type.
	 */
	private String optParameter;

	public static final String HISTORY_COMPLETE = "HistoryComplete";

	public static final String HISTORY_SINCE_TIME = "HistorySinceTime";

	public static final String HISTORY_SINCE_ID = "HistorySinceMessageID";

	public static final String HISTORY_LAST_N = "HistoryLastNMessages";

	public static final String HISTORY_SIZE = "HistorySize";

	public static final String HISTORY_ELEMENT = "HistoryElement";

	/**
	 * Wraps the single type in a one-element array, so a null type gives an array holding null
	 * rather than an empty array.
	 */
	public HistoryRequest(final String requestType, final String messageType,
			final String beforeMessageID, final String optParameter) {
		this(requestType, new String[] { messageType }, beforeMessageID,
				optParameter);
	}

	public HistoryRequest(final String requestType,
			final String[] messageTypes, final String beforeMessageID,
			final String optParameter) {
		this.requestType = requestType;
		// A null array is replaced by an empty one, so addMessageType and callers can always read
		// its length.
		if (messageTypes != null) {
			this.messageTypes = messageTypes;
		}
		else {
		 this.messageTypes = new String[0];
		}
		this.beforeMessageID = beforeMessageID;
		this.optParameter = optParameter;
	}

	public void addMessageType(final String messageType) {
		// A type that is already present is skipped. Otherwise the array grows by one and keeps
		// its order: {"a","b"} plus "c" gives {"a","b","c"}.
		if (!ArrayUtilities.contains(messageTypes, messageType)) {
			final int length = messageTypes.length + 1;
			final String[] newTypes = new String[length];
			System.arraycopy(messageTypes, 0, newTypes, 0, length - 1);
			newTypes[length - 1] = messageType;
			messageTypes = newTypes;
		}
	}

	public String getRequestID() {
		return requestID;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getRequestType() {
		return requestType;
	}

	public String[] getMessageTypes() {
		return messageTypes;
	}

	public String getBeforeMessageID() {
		return beforeMessageID;
	}

	public String getOptParameter() {
		return optParameter;
	}

	public void setRequestID(final String requestID) {
		this.requestID = requestID;
	}

	public void setChannelID(final String channelID) {
		this.channelID = channelID;
	}

	public void setBeforeMessageID(final String beforeMessageID) {
		this.beforeMessageID = beforeMessageID;
	}

}
