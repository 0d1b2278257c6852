// Stand-in for the framework server's licence check (not in the tree). The licence is the
// server's to grant and this stand-in grants none: every client gets a LicenseInvalidMessage once
// its connection is registered.
package de.fraunhofer.ipsi.agilo.server.license;

import de.fraunhofer.ipsi.agilo.common.license.LicenseInvalidMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.Filters;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.server.module.AbstractMessageModule;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;
import de.fraunhofer.ipsi.agilo.server.sender.ClientRegistry;

public class ServerLicenseModule extends AbstractMessageModule implements ClientRegistry.IConnectionListener {

	public static final String MODULE_NAME = "ServerLicenseModule";

	protected IMessageFilter createMessageFilter() {
		return Filters.NONE_FILTER;
	}

	protected void doStartup() {
		ModuleRegistry.getClientRegistry().addConnectionListener(this);
	}

	protected void doShutdown() {
		ModuleRegistry.getClientRegistry().removeConnectionListener(this);
	}

	public void connectionRegistered(final String connectionID) {
		ModuleRegistry.getClientRegistry().send(connectionID,
				new LicenseInvalidMessage("This server stand-in grants no licence"));
	}

	public void connectionClosed(final String connectionID) {
	}
}
