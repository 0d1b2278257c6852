/*
 * Contract for locating a server during startup, reporting progress through the given feedback.
 */
package de.fraunhofer.ipsi.agilo.client.discover;

import de.fraunhofer.ipsi.agilo.common.startup.IStartupFeedback;

public interface IServerDiscovery {
    public void discoverServers(IStartupFeedback feedback);
}
