/*
 * Declares the factory contract for building an IConnection to a given server name and port from
 * client properties, a module registry and a marshaller.
 */
package de.fraunhofer.ipsi.agilo.client.connection;

import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.IClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.marshalling.IMarshaller;

public interface IConnectionFactory {
    public IConnection createConnection(
        String serverName, int serverPort, ClientProperties props, IClientModuleRegistry registry, IMarshaller marshaller);
}
