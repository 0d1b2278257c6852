/*
 * A do-nothing IConnection for code that needs a connection before a real one exists. It always
 * reports DISCONNECTED and ignores listeners, messages, status changes and logoff. Its getters
 * return empty strings, null or false.
 */
package de.fraunhofer.ipsi.agilo.client.connection;

import de.fraunhofer.ipsi.agilo.common.connection.ConnectionInfo;
import de.fraunhofer.ipsi.agilo.common.connection.ConnectionStatus;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.connection.IConnectionStatusListener;
import de.fraunhofer.ipsi.agilo.common.main.AbstractLifeCycle;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;
import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;

public class NullConnection extends AbstractLifeCycle implements IConnection {
	public void addConnectionStatusListener(
		IConnectionStatusListener listener) {}

	protected void doShutdown() {}

	protected void doStartup() throws Exception {}

	public ConnectionStatus getStatus() {
		return ConnectionStatus.DISCONNECTED;
	}

	/**
	 * Status changes are discarded, so getStatus keeps returning DISCONNECTED.
	 */
	public void setStatus(ConnectionStatus status) {}

	public void removeConnectionStatusListener(
		IConnectionStatusListener listener) {}

	public String getID() {
		return "";
	}

	public ConnectionInfo getInfo() {
		// Callers get null here, not a ConnectionInfo.
		return null;
	}

	public String getMIMEType() {
		return "";
	}

	public void logoff(int waitTimeout) {}

	public void sendMessage(IMessage message) {}

	public IRequestResponseMessage sendRequestAndWait(
		IRequestResponseMessage message)
		throws InterruptedException {
		// Returns at once with null instead of a response, and nothing is sent.
		return null;
	}

	public boolean subscribe(IMessageListener listener) {
		// Both subscribe and unsubscribe return false, because no listener is ever held.
		return false;
	}

	public boolean unsubscribe(IMessageListener listener) {
		return false;
	}
}
