/*
 * Connection states in the order SocketConnection passes through them.
 */
package de.fraunhofer.ipsi.agilo.common.connection;

/**
 * States of a connection: a connected connection is registered once the server has given it an
 * ID.
 */
public enum ConnectionStatus {
	DISCONNECTED, CONNECTING, CONNECTED, REGISTERED
}
