/*
 * TCP client connection. Startup opens the socket and starts a reader thread that unmarshals
 * length-prefixed frames. The first registration reply assigns the ID, and all other messages go
 * to the message handler. Senders write frames under the connection's lock. Status changes go to
 * listeners. Either the reader, when the stream ends, or logoff, when the client leaves, tears
 * down routing.
 */
package de.fraunhofer.ipsi.agilo.client.connection;

import de.fraunhofer.ipsi.agilo.client.message.ClientMessageHandler;
import de.fraunhofer.ipsi.agilo.client.module.IClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.ConnectionInfo;
import de.fraunhofer.ipsi.agilo.common.connection.ConnectionStatus;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.connection.IConnectionStatusListener;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.logging.LogThread;
import de.fraunhofer.ipsi.agilo.common.main.AbstractLifeCycle;
import de.fraunhofer.ipsi.agilo.common.marshalling.IMarshaller;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;
import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;
import de.fraunhofer.ipsi.agilo.common.message.RegistrationResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection over TCP. Every frame is an int length followed by the marshalled message. The
 * server's first frame is a RegistrationResponse carrying the connection ID; on it the
 * connection becomes REGISTERED and starts the module registry.
 */
public class SocketConnection extends AbstractLifeCycle implements IConnection {

	private static final ILogger log = LogFactory.getLogger(SocketConnection.class);

	private final String serverName;

	private final int serverPort;

	private final IClientModuleRegistry registry;

	private final IMarshaller marshaller;

	private final ClientMessageHandler handler;

	/**
	 * Copy-on-write lets setStatus iterate without a lock while listeners are added or removed
	 * from other threads.
	 */
	private final List statusListeners = new CopyOnWriteArrayList();

	private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

	/**
	 * Null until the registration reply arrives; the reader checks this to recognise that reply.
	 */
	private String id;

	private Socket socket;

	private DataOutputStream out;

	/**
	 * Written by the thread calling logoff and read by the reader thread. Volatile, so the reader
	 * sees the flag after the socket is closed under it.
	 */
	private volatile boolean loggedOff;

	private Thread reader;

	public SocketConnection(final String serverName, final int serverPort,
			final IClientModuleRegistry registry, final IMarshaller marshaller)
	{
		this.serverName = serverName;
		this.serverPort = serverPort;
		this.registry = registry;
		this.marshaller = marshaller;
		this.handler = new ClientMessageHandler(false, this);
	}

	protected void doStartup() throws Exception {
		setStatus(ConnectionStatus.CONNECTING);
		try {
			// A failed connect puts the status back to DISCONNECTED before rethrowing, so
			// listeners see CONNECTING followed by DISCONNECTED.
			socket = new Socket(serverName, serverPort);
		} catch (final IOException e) {
			setStatus(ConnectionStatus.DISCONNECTED);
			throw e;
		}
		// The output stream is set before the status becomes CONNECTED, so listeners reacting to
		// CONNECTED can already send.
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		setStatus(ConnectionStatus.CONNECTED);
		// Routing starts before the reader, so the first incoming messages already have a handler.
		handler.startRouting();
		reader = new LogThread("SocketConnection reader") {
			public void doRun() {
				read(in);
			}
		};
		// Daemon, so a reader blocked on the socket does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	private void read(final DataInputStream in) {
		try {
			while (true) {
				// Each frame is a 4-byte big-endian length, then that many bytes. For example, a
				// length of 16 reads exactly 16 bytes into one message.
				final byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				final IMessage message = marshaller.unmarshal(frame);
				// Matches the exact class and only while no ID is set, so a later
				// RegistrationResponse goes to the handler like any other message.
				if (id == null && message.getClass() == RegistrationResponse.class) {
					registered(message.getConnectionID());
				} else {
					handler.handleIncomingMessage(message);
				}
			}
		} catch (final EOFException e) {
			log.info("Server closed the connection " + this);
		} catch (final IOException e) {
			// After logoff the closed socket makes the read fail, and that expected failure is not
			// logged.
			if (!loggedOff) {
				log.error("Connection " + this + " failed", e);
			}
		}
		// Cleanup happens here only when the server side ended the connection; logoff does its own
		// cleanup. Here the registry is also shut down.
		if (!loggedOff) {
			setStatus(ConnectionStatus.DISCONNECTED);
			try {
				handler.interruptWaitingThreads();
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			handler.stopRouting();
			registry.shutdown();
		}
	}

	/**
	 * Starts the registry in its own thread, so the reader goes on to receive the answers that
	 * starting modules wait for.
	 */
	private void registered(final String connectionID) {
		// The ID is set before the status change, so listeners told of REGISTERED can already read
		// it.
		this.id = connectionID;
		setStatus(ConnectionStatus.REGISTERED);
		new LogThread("ModuleRegistry startup") {
			public void doRun() {
				try {
					registry.startup();
				} catch (final Exception e) {
					log.error("Failed to start the module registry", e);
				}
			}
		}.start();
	}

	protected void doShutdown() {
		// Waits up to 2000 ms for the reader thread to end.
		logoff(2000);
	}

	public void logoff(final int waitTimeout) {
		// Set before the socket is closed, so the reader treats the resulting exception as
		// expected.
		loggedOff = true;
		setStatus(ConnectionStatus.DISCONNECTED);
		try {
			if (socket != null) {
				socket.close();
			}
			// A thread cannot join itself, so a logoff called on the reader thread skips the wait.
			if (reader != null && reader != Thread.currentThread()) {
				reader.join(waitTimeout);
			}
			handler.interruptWaitingThreads();
		} catch (final IOException e) {
			log.warn("Failed to close " + this + ": " + e);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		handler.stopRouting();
	}

	public void sendMessage(final IMessage message) {
		// Fills in this connection's ID only when the message has none. Before registration the ID
		// is null.
		if (message.getConnectionID() == null) {
			message.setConnectionID(id);
		}
		try {
			// Marshalled outside the lock; only the write is serialised, so frames from concurrent
			// senders never interleave.
			final byte[] frame = marshaller.marshal(message);
			synchronized (this) {
				if (out == null) {
					throw new IOException("Connection is not started");
				}
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
			}
		} catch (final IOException e) {
			log.error("Failed to send " + message + " over " + this, e);
		}
	}

	public IRequestResponseMessage sendRequestAndWait(final IRequestResponseMessage message)
			throws InterruptedException
	{
		return handler.sendSyncMessage(message, this);
	}

	public boolean subscribe(final IMessageListener listener) {
		return handler.addMessageListener(listener);
	}

	public boolean unsubscribe(final IMessageListener listener) {
		return handler.removeMessageListener(listener);
	}

	public void addConnectionStatusListener(final IConnectionStatusListener listener) {
		statusListeners.add(listener);
	}

	public void removeConnectionStatusListener(final IConnectionStatusListener listener) {
		statusListeners.remove(listener);
	}

	public ConnectionStatus getStatus() {
		return status;
	}

	public void setStatus(final ConnectionStatus newStatus) {
		final ConnectionStatus oldStatus;
		// The swap is locked, so two concurrent changes each see a distinct old status. Listeners
		// are called outside the lock, and only when the status actually changed.
		synchronized (statusListeners) {
			oldStatus = status;
			status = newStatus;
		}
		if (oldStatus != newStatus) {
			for (Iterator it = statusListeners.iterator(); it.hasNext();) {
				((IConnectionStatusListener) it.next()).statusChanged(this, oldStatus, newStatus);
			}
		}
	}

	public String getID() {
		return id;
	}

	public ConnectionInfo getInfo() {
		// A new object each call; before registration its ID is null.
		return new ConnectionInfo(id, serverName, serverPort);
	}

	public String getMIMEType() {
		return marshaller.getMIMEType();
	}

	public String toString() {
		return "SocketConnection[" + getInfo() + ", " + status + "]";
	}
}
