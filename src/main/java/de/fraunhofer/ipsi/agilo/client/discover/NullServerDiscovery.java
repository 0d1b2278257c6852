/*
 * A discovery that does nothing, leaving the server name and port as they were.
 */
package de.fraunhofer.ipsi.agilo.client.discover;

import de.fraunhofer.ipsi.agilo.common.startup.IStartupFeedback;

public class NullServerDiscovery implements IServerDiscovery {
    public void discoverServers(IStartupFeedback feedback) {
    }
}
