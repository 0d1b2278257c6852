/*
 * Serializable message with a settable connection ID and a priority that orders delivery.
 */
package de.fraunhofer.ipsi.agilo.common.message;

import java.io.Serializable;

/**
 * A message sent between client and server. The connection ID names the client connection the
 * message came from or goes to.
 */
public interface IMessage extends Serializable {

	public String getConnectionID();

	public void setConnectionID(String connectionID);

	/**
	 * Higher priorities are routed first.
	 */
	public int getPriority();
}
