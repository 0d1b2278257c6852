// Stand-in for the framework server's client registry (the server is not in the tree): the open
// client connections by ID, and the connections registered under scoped keys.
package de.fraunhofer.ipsi.agilo.server.sender;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.fenvenix.common.util.ScopedKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientRegistry {

	/** Sends messages to one client connection. */
	public interface ISender {
		public void send(IMessage message);
	}

	/** Told when a client connection is registered or closed. */
	public interface IConnectionListener {
		public void connectionRegistered(String connectionID);

		public void connectionClosed(String connectionID);
	}

	private final Map senders = new HashMap();

	private final Map scopedConnections = new HashMap();

	private final List listeners = new CopyOnWriteArrayList();

	public void addConnectionListener(final IConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionListener(final IConnectionListener listener) {
		listeners.remove(listener);
	}

	public void addConnection(final String connectionID, final ISender sender) {
		synchronized (this) {
			senders.put(connectionID, sender);
		}
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IConnectionListener) it.next()).connectionRegistered(connectionID);
		}
	}

	/**
	 * Forgets the connection and removes it from every scoped key.
	 */
	public void removeConnection(final String connectionID) {
		synchronized (this) {
			senders.remove(connectionID);
			for (Iterator it = scopedConnections.values().iterator(); it.hasNext();) {
				final Set ids = (Set) it.next();
				ids.remove(connectionID);
				if (ids.isEmpty()) {
					it.remove();
				}
			}
		}
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IConnectionListener) it.next()).connectionClosed(connectionID);
		}
	}

	public synchronized void registerConnection(final ScopedKey key, final String connectionID) {
		Set ids = (Set) scopedConnections.get(key);
		if (ids == null) {
			ids = new LinkedHashSet();
			scopedConnections.put(key, ids);
		}
		ids.add(connectionID);
	}

	public synchronized void deregisterConnection(final ScopedKey key, final String connectionID) {
		final Set ids = (Set) scopedConnections.get(key);
		if (ids != null) {
			ids.remove(connectionID);
		}
	}

	/**
	 * Sends to one connection; a closed connection gets nothing.
	 */
	public void send(final String connectionID, final IMessage message) {
		final ISender sender;
		synchronized (this) {
			sender = (ISender) senders.get(connectionID);
		}
		if (sender != null) {
			sender.send(message);
		}
	}

	/**
	 * Sends to every connection registered under the key.
	 */
	public void send(final ScopedKey key, final IMessage message) {
		final List ids;
		synchronized (this) {
			final Set set = (Set) scopedConnections.get(key);
			ids = set == null ? new ArrayList() : new ArrayList(set);
		}
		for (Iterator it = ids.iterator(); it.hasNext();) {
			send((String) it.next(), message);
		}
	}
}
