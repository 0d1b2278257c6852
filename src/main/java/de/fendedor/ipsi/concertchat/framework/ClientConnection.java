/*
 * Keeps the client's single connection in a static field; the setter accepts the interface type
 * but casts it, so only ClientConnection subclasses can be stored, and null clears it.
 */
package de.fendedor.ipsi.concertchat.framework;

/**
 * Base of the connections; also holds the one connection of this client.
 */
public abstract class ClientConnection implements IClientConnection {
    private static ClientConnection clientConnection;

    public static ClientConnection getClientConnection() {
        return clientConnection;
    }

    public static void setClientConnection(IClientConnection connection) {
        clientConnection = (ClientConnection) connection;
    }
}
