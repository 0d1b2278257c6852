/*
 * Wraps one channel message with its routing and ordering data: channel, type, message ID, global
 * and per-type index, timestamp and a persistence flag. The payload is held twice, as the object
 * and as a serialized byte array. Only the bytes survive Java serialization, so after transfer
 * getMessage rebuilds the object on first use and caches it.
 */
package de.fendedor.ipsi.concertchat.persistency;

import de.fendedor.ipsi.utils.NetworkUtilities;

import java.io.Serializable;

/**
 * The message container that will be transferred as message object.
 * 
 * As Channel message, the message is always contained in the byte representation
 * and must be accessed via getMessage().
 */
public class MessageContainer implements Serializable {

	static final long serialVersionUID = 9031847430481939614L;

	private String messageID;

	private String type;

	private int globalIndex;

	private int typeIndex;

	private String channelID;

	private long timeStamp;

	/**
	 * Serialized copy made by setMessage and sent with the container; it changes only through
	 * setMessage, so that must be called again whenever the payload changes.
	 */
	private byte[] messageBytes;

	/**
	 * Transient, so it is null after deserialization until getMessage decodes messageBytes.
	 */
	private transient Serializable message;

	/**
	 * Defaults to true, also for the no-argument constructor; AbstractPersistentChannel remembers
	 * only events whose container is persistent.
	 */
	private boolean persistent = true;

	/**
	 * Shortcut for creation of persistent messages.
	 * 
	 * @see #MessageContainer(String,
	 *      String, String, Serializable, boolean)
	 */
	public MessageContainer(final String channelID, final String type,
			final String messageID, final Serializable message) {
		this(channelID, type, messageID, message, true);
	}

	public MessageContainer(final String channelID, final String type,
			final String messageID, final Serializable message,
			final boolean persistent) {
		this.channelID = channelID;
		this.type = type;
		this.messageID = messageID;
		setMessage(message);
		this.persistent = persistent;
		// Local construction time in milliseconds since the epoch; setTimeStamp can replace it.
		timeStamp = System.currentTimeMillis();
	}

	/**
	 * General constructor that should be used for serialization only.
	 * 
	 */
	public MessageContainer() {
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(final long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Retrieve the message (API as in Channel message) If message was not
	 * deserialized yet, it will be deserialized.
	 * 
	 * @return the deserialized message.
	 */
	public Serializable getMessage() {
		// Decodes once and caches, so later calls return the same instance, and edits to that
		// instance do not reach messageBytes.
		if (message == null) {
			message = (Serializable) NetworkUtilities
					.byteArrayToObject(messageBytes);
		}
		return message;
	}

	/**
	 * Set the message object (API as in ChannelMessage).
	 * 
	 * The message is simultaneously serialized into a byte array, so that the
	 * object can safely be transferred over the network.
	 * 
	 * If you want to update the message contents, you must deserialize the
	 * message before, update it, and set here again.
	 * 
	 * @param message
	 */
	public void setMessage(final Serializable message) {
		this.message = message;
		messageBytes = NetworkUtilities.objectToByteArray(message);
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(final String messageID) {
		this.messageID = messageID;
	}

	public String getType() {
		return type;
	}

	public void setChannelID(final String channelID) {
		this.channelID = channelID;
	}

	public String getChannelID() {
		return channelID;
	}

	public int getGlobalIndex() {
		return globalIndex;
	}

	public void setGlobalIndex(final int globalIndex) {
		this.globalIndex = globalIndex;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	public void setTypeIndex(final int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public void setType(String type) {
		this.type = type;
	}
}
