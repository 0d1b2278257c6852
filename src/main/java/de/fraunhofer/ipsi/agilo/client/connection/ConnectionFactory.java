/*
 * Picks a connection implementation by the configured type name and loads the configured
 * marshaller class by reflection. The marshaller is handed to the chosen factory, which builds the
 * connection.
 */
package de.fraunhofer.ipsi.agilo.client.connection;

import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.IClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.marshalling.IMarshaller;

/**
 * Creates the connection of the configured type ("fenvenix.connection.type") with the configured
 * marshaller ("fenvenix.connection.marshaller"). The type "socket" is supported.
 */
public final class ConnectionFactory {

    private ConnectionFactory() {
    }

    public static IConnection createConnection(
            String serverName, int serverPort, IClientModuleRegistry registry, ClientProperties props)
    {
        // The type is checked first, so an unsupported type fails before any marshaller class is
        // loaded.
        final IConnectionFactory factory = getFactory(props.getConnectionType());
        final IMarshaller marshaller;
        try {
            // Loaded through the thread's context class loader. The class needs an accessible
            // constructor without arguments and must implement IMarshaller, or the cast fails.
            marshaller = (IMarshaller) Class.forName(props.getConnectionMarshaller(), true,
                Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any reflection failure, including ClassCastException, becomes an
            // IllegalArgumentException whose message carries the cause's text.
            throw new IllegalArgumentException("Cannot create marshaller " + props.getConnectionMarshaller() + ": " + e);
        }
        return factory.createConnection(serverName, serverPort, props, registry, marshaller);
    }

    private static IConnectionFactory getFactory(String type) {
        // Case-insensitive, so "Socket" also matches; a null type fails the comparison and is
        // rejected.
        if ("socket".equalsIgnoreCase(type)) {
            return new IConnectionFactory() {
                public IConnection createConnection(String serverName, int serverPort, ClientProperties props,
                        IClientModuleRegistry registry, IMarshaller marshaller) {
                    // The properties are not passed on; the socket connection gets only the
                    // server, registry and marshaller.
                    return new SocketConnection(serverName, serverPort, registry, marshaller);
                }
            };
        }
        throw new IllegalArgumentException("Unsupported connection type: " + type);
    }
}
