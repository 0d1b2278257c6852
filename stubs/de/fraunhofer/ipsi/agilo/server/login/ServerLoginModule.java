// Stand-in for the framework server's sign-in service (not in the tree): any handle not in use
// signs in as a guest; a handle in use is refused with a reason. A handle is free again after
// logout or when its connection closes.
package de.fraunhofer.ipsi.agilo.server.login;

import de.fendedor.ipsi.concertchat.framework.fenvenix.login.LoginAckMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.login.LoginMsg;
import de.fendedor.ipsi.concertchat.framework.fenvenix.login.LogoutMsg;
import de.fendedor.ipsi.framework.user.common.CreateUserAckMsg;
import de.fendedor.ipsi.framework.user.common.CreateUserMsg;
import de.fendedor.ipsi.user.GuestUser;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.MessageTypeFilter;
import de.fraunhofer.ipsi.agilo.common.message.filter.OrFilter;
import de.fraunhofer.ipsi.agilo.server.module.AbstractMessageModule;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;
import de.fraunhofer.ipsi.agilo.server.sender.ClientRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServerLoginModule extends AbstractMessageModule implements ClientRegistry.IConnectionListener {

	public static final String MODULE_NAME = "ServerLoginModule";

	/** login handle -> connection ID */
	private final Map handles = new HashMap();

	protected IMessageFilter createMessageFilter() {
		return new OrFilter(new MessageTypeFilter(LoginMsg.class),
				new OrFilter(new MessageTypeFilter(LogoutMsg.class), new MessageTypeFilter(CreateUserMsg.class)));
	}

	protected void doStartup() {
		ModuleRegistry.getClientRegistry().addConnectionListener(this);
	}

	protected void doShutdown() {
		ModuleRegistry.getClientRegistry().removeConnectionListener(this);
	}

	public void messageReceived(final IMessage message) {
		if (message instanceof LoginMsg) {
			login((LoginMsg) message);
		} else if (message instanceof LogoutMsg) {
			synchronized (handles) {
				final String handle = ((LogoutMsg) message).getLoginHandle();
				if (message.getConnectionID().equals(handles.get(handle))) {
					handles.remove(handle);
				}
			}
		} else {
			final CreateUserMsg request = (CreateUserMsg) message;
			sendBack(new CreateUserAckMsg(request, new GuestUser(request.getLoginHandle(), request.getLoginHandle())),
					request);
		}
	}

	private void login(final LoginMsg request) {
		final String handle = request.getLoginHandle();
		final String connectionID = request.getConnectionID();
		final boolean free;
		synchronized (handles) {
			free = handle != null && handle.length() > 0 && !handles.containsKey(handle);
			if (free) {
				handles.put(handle, connectionID);
			}
		}
		final LoginAckMsg ack;
		if (free) {
			ack = new LoginAckMsg(connectionID, handle, new GuestUser(handle, connectionID), "Welcome " + handle, true,
					new HashMap());
		} else {
			ack = new LoginAckMsg(connectionID, handle, null, "The login handle '" + handle + "' is already in use", false,
					new HashMap());
		}
		sendBack(ack, request);
	}

	public void connectionRegistered(final String connectionID) {
	}

	public void connectionClosed(final String connectionID) {
		synchronized (handles) {
			handles.values().removeIf(connectionID::equals);
		}
	}
}
