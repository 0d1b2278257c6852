/*
 * Client-side view of a connection. It has a life cycle, a status that listeners can observe, an
 * ID assigned by the server and both one-way and request-response messaging. Received messages
 * reach callers only through subscribe.
 */
package de.fraunhofer.ipsi.agilo.common.connection;

import de.fraunhofer.ipsi.agilo.common.main.ILifeCycle;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;
import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;

/**
 * Connection between a client and the server: sends messages and hands received messages to
 * subscribed listeners.
 */
public interface IConnection extends ILifeCycle {

	/**
	 * Listeners are called on every change of getStatus.
	 */
	public void addConnectionStatusListener(IConnectionStatusListener listener);

	public void removeConnectionStatusListener(IConnectionStatusListener listener);

	public ConnectionStatus getStatus();

	/**
	 * Public, so code outside the connection can change the status, and listeners are told of that
	 * change too.
	 */
	public void setStatus(ConnectionStatus status);

	/**
	 * @return the ID the server gave this connection
	 */
	public String getID();

	public ConnectionInfo getInfo();

	/**
	 * @return the MIME type of the marshalled messages
	 */
	public String getMIMEType();

	/**
	 * Closes the connection, waiting at most the given time in milliseconds.
	 */
	public void logoff(int waitTimeout);

	public void sendMessage(IMessage message);

	/**
	 * Sends the request and blocks until the response with the same request/response ID
	 * arrives.
	 */
	public IRequestResponseMessage sendRequestAndWait(IRequestResponseMessage message) throws InterruptedException;

	/**
	 * The boolean comes from the message handler's listener registration.
	 */
	public boolean subscribe(IMessageListener listener);

	public boolean unsubscribe(IMessageListener listener);
}
