/*
 * Runs the client login module against a server started on a free local port over socket
 * connections. Each connect() call builds a new registry and connection, registers the given
 * modules, starts the connection and waits until the last module has started. Because registries
 * share their modules, every module name is used once and is removed in teardown through a fresh
 * registry. Logins hand their event from the observer to the test thread through a queue, and an
 * optional task runs inside the observer first.
 */
package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.framework.user.client.FenvenixClientUserFactory;
import de.fendedor.ipsi.user.IUser;
import de.fraunhofer.ipsi.agilo.client.connection.ConnectionFactory;
import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.ClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.client.module.IClientModule;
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

	/**
	 * Started before and stopped after every test.
	 */
	private Server server;

	/**
	 * The port the server chose; every connection in the test uses it.
	 */
	private int port;

	/**
	 * Every connection opened by connect(), logged off in stop().
	 */
	private final List connections = new ArrayList();

	/**
	 * Every module name registered, deregistered in stop().
	 */
	private final List moduleNames = new ArrayList();

	@Before
	public void startServer() throws Exception {
		System.setProperty("fenvenix.connection.type", "socket");
		server = new Server(0);
		// Port 0 asks for a free port; start() returns the one actually used.
		port = server.start();
	}

	@After
	public void stop() throws Exception {
		// Connections are logged off before their modules are removed and the server is stopped.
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

	/**
	 * One connection with only a login module under the given name.
	 */
	private ClientLoginModule connect(String name) throws Exception {
		return (ClientLoginModule) connect(new String[] {name}, new IClientModule[] {new ClientLoginModule()})[0];
	}

	/**
	 * names[i] is registered with modules[i], so both arrays must have the same length and must
	 * not be empty.
	 */
	private IClientModule[] connect(String[] names, IClientModule[] modules) throws Exception {
		// one registry a client, as each client process has its own
		ClientModuleRegistry registry = new ClientModuleRegistry();
		IConnection connection = ConnectionFactory.createConnection("127.0.0.1", port, registry, new ClientProperties());
		connections.add(connection);
		for (int i = 0; i < names.length; i++) {
			registry.registerModule(names[i], modules[i], connection, false);
			moduleNames.add(names[i]);
		}
		// on registration the connection starts the registry, and so the modules
		connection.startup();
		// Only the last module is polled, for up to 100 × 50 ms = 5 s; the assertion fails if it
		// has not started by then.
		IClientModule last = modules[modules.length - 1];
		for (int i = 0; i < 100 && !last.isStarted(); i++) {
			Thread.sleep(50);
		}
		assertTrue(last.isStarted());
		return modules;
	}

	/**
	 * Login without a task in the observer.
	 */
	private static LoginEvent login(ClientLoginModule module, String handle) throws InterruptedException {
		return login(module, handle, null);
	}

	/**
	 * @param then called by the observer, that is on the routing thread
	 */
	private static LoginEvent login(ClientLoginModule module, String handle, final Runnable then)
			throws InterruptedException
	{
		// The task runs before the event is queued, so this method returns only after the task has
		// finished, or after the 5 s poll gives null.
		final BlockingQueue events = new LinkedBlockingQueue();
		// Guest login with an empty password and no parameters.
		module.login(handle, "", true, null, new ILoginObserver() {
			public void loggedIn(LoginEvent event) {
				if (then != null) {
					then.run();
				}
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

		// The second client uses a module name of its own, since the registries share their
		// modules, yet it is refused for asking for the same handle.
		LoginEvent second = login(connect("login2"), "alice");
		assertFalse(second.isSuccessfull());
		assertNull(second.getUser());
		// The fail reason names the handle that is in use.
		assertTrue(second.getFailReason().indexOf("alice") >= 0);
	}

	@Test(timeout = 10000)
	public void aRequestSentFromTheRoutingThreadGetsItsReply() throws Exception {
		// Both modules sit on one connection; connect() waits for the user factory, the last in
		// the array.
		IClientModule[] modules = connect(new String[] {"login", "userFactory"},
				new IClientModule[] {new ClientLoginModule(), new FenvenixClientUserFactory()});
		final FenvenixClientUserFactory factory = (FenvenixClientUserFactory) modules[1];
		final IUser[] created = new IUser[1];
		// createUser sends a request and waits for its reply while the login observer is still
		// running; the test timeout fails the test if that reply never comes.
		LoginEvent event = login((ClientLoginModule) modules[0], "carol", new Runnable() {
			public void run() {
				// the reply is routed past the routing thread that waits here
				created[0] = factory.createUser("dave");
			}
		});
		assertTrue(event.isSuccessfull());
		assertEquals("dave", created[0].getHandleName());
	}
}
