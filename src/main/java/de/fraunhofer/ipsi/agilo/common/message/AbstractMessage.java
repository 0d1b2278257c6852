/*
 * Base message that holds a mutable connection ID, null until set, and reports a fixed priority
 * that subclasses may override.
 */
package de.fraunhofer.ipsi.agilo.common.message;

/**
 * Base of all messages: holds the connection ID and has the default priority 50.
 */
public abstract class AbstractMessage implements IMessage {

	private static final long serialVersionUID = 1L;

	/** Default priority of messages. */
	public static final int DEFAULT_PRIORITY = 50;

	private String connectionID;

	public String getConnectionID() {
		return connectionID;
	}

	public void setConnectionID(final String connectionID) {
		this.connectionID = connectionID;
	}

	public int getPriority() {
		return DEFAULT_PRIORITY;
	}

	public String toString() {
		// Prints the runtime class, so subclasses show their own name.
		return getClass().getName() + "[connectionID=" + connectionID + "]";
	}
}
