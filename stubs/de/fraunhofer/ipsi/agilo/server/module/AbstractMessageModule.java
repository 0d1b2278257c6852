// Stand-in for the framework server's module API (the server is not in the tree): base of server
// modules, which answer a request or send to every connection under a scoped key.
package de.fraunhofer.ipsi.agilo.server.module;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.module.AbstractAgiloModule;
import de.fraunhofer.ipsi.fenvenix.common.util.ScopedKey;

public abstract class AbstractMessageModule extends AbstractAgiloModule implements IServerModule {

	private IMessageFilter filter;

	public AbstractMessageModule() {
	}

	protected abstract IMessageFilter createMessageFilter();

	public IMessageFilter getMessageFilter() {
		if (filter == null) {
			filter = createMessageFilter();
		}
		return filter;
	}

	public void messageReceived(final IMessage message) {
	}

	protected void doStartup() throws Exception {
	}

	protected void doShutdown() {
	}

	/**
	 * Sends the response to the connection the request came from.
	 */
	protected void sendBack(final IMessage response, final IMessage request) {
		response.setConnectionID(request.getConnectionID());
		ModuleRegistry.getClientRegistry().send(request.getConnectionID(), response);
	}

	/**
	 * Sends the message to every connection registered under the scope and key.
	 */
	protected void send(final String scope, final String key, final IMessage message) {
		ModuleRegistry.getClientRegistry().send(new ScopedKey(scope, key), message);
	}
}
