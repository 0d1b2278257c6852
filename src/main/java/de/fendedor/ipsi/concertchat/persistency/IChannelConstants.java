/*
 * Collects the string keys and values exchanged with the server: the login and application keys,
 * the reply codes for a join attempt (one success value and four reasons for denial), the channel
 * and document ID keys, and a MIME type.
 */
package de.fendedor.ipsi.concertchat.persistency;

/**
 * This interface contains constants for the communication with the servers.
 * 
 */
public interface IChannelConstants {

	public static final String LOGIN_HANDLE = "loginHandle";

	public static final String APP_CLASS = "application";

	public static final String JOIN_SUCCESS = "OK";

	public static final String JOIN_DENIED_USER_EXISTS = "userInRoom";

	public static final String JOIN_DENIED_NOT_ALLOWED = "noAccess";

	public static final String JOIN_DENIED_WRONG_APPLICATION = "wrongApplication";

	public static final String JOIN_DENIED_ROOM_DOES_NOT_EXIST = "unexisting room";

	/**
	 * Key for channel id.
	 */
	public static final String CHANNEL_ID = "channelID";

	/**
	 * MimeType
	 */
	public static final String MIME_TYPE = "application/octet-stream";

	/**
	 * Key for document id.
	 */
	public static final String DOCUMENT_ID = "documentID";
}
