package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fraunhofer.ipsi.agilo.client.connection.ConnectionFactory;
import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.ClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.server.main.Server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts behind the licence gate: a client module registry and socket connections without a
 * licence module, against the server stand-in on a free port of 127.0.0.1.
 */
public class ClientLoginModuleTest {

	private Server server;

	private int port;

	private final List connections = new ArrayList();

	private final List moduleNames = new ArrayList();

	@Before
	public void startServer() throws Exception {
		System.setProperty("fenvenix.connection.type", "socket");
		server = new Server(0);
		port = server.start();
	}

	@After
	public void stop() throws Exception {
		for (Iterator it = connections.iterator(); it.hasNext();) {
			((IConnection) it.next()).logoff(1000);
		}
		for (Iterator it = moduleNames.iterator(); it.hasNext();) {
			// the client registries share their modules
			new ClientModuleRegistry().deregisterModule((String) it.next());
		}
		server.stop();
		System.clearProperty("fenvenix.connection.type");
	}

	private ClientLoginModule connect(String name) throws Exception {
		// one registry a client, as each client process has its own
		ClientModuleRegistry registry = new ClientModuleRegistry();
		IConnection connection = ConnectionFactory.createConnection("127.0.0.1", port, registry, new ClientProperties());
		connections.add(connection);
		ClientLoginModule module = new ClientLoginModule();
		registry.registerModule(name, module, connection, false);
		moduleNames.add(name);
		// on registration the connection starts the registry, and so the module
		connection.startup();
		for (int i = 0; i < 100 && !module.isStarted(); i++) {
			Thread.sleep(50);
		}
		assertTrue(module.isStarted());
		return module;
	}

	private static LoginEvent login(ClientLoginModule module, String handle) throws InterruptedException {
		final BlockingQueue events = new LinkedBlockingQueue();
		module.login(handle, "", true, null, new ILoginObserver() {
			public void loggedIn(LoginEvent event) {
				events.add(event);
			}
		});
		return (LoginEvent) events.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void logsInAndASecondLoginWithTheSameHandleIsRefused() throws Exception {
		LoginEvent first = login(connect("login"), "alice");
		assertTrue(first.isSuccessfull());
		assertEquals("alice", first.getUser().getHandleName());

		LoginEvent second = login(connect("login2"), "alice");
		assertFalse(second.isSuccessfull());
		assertNull(second.getUser());
		assertTrue(second.getFailReason().indexOf("alice") >= 0);
	}
}
