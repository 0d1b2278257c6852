/*
 * Immutable, serializable value describing one connection.
 */
package de.fraunhofer.ipsi.agilo.common.connection;

import java.io.Serializable;

/**
 * ID, server and port of a connection.
 */
public class ConnectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private final String server;

	private final int port;

	public ConnectionInfo(final String id, final String server, final int port) {
		this.id = id;
		this.server = server;
		this.port = port;
	}

	public String toString() {
		// For example, ID "abc", server "host" and port 4711 give "abc@host:4711"; a missing ID
		// prints as "null".
		return id + "@" + server + ":" + port;
	}
}
