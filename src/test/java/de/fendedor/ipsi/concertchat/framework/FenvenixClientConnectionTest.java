/*
 * Runs the client connection against a server started on a free local port over a socket
 * connection. Setup starts the server and creates the connection on a module registry; teardown
 * logs off, removes every module from the registry and stops the server. One test logs in as a
 * guest through the client and waits for the login event; the other parks a thread in a request
 * that gets no answer and checks that stopping the server ends its wait.
 */
package de.fendedor.ipsi.concertchat.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelModule;
import de.fendedor.ipsi.replication.common.messages.AbstractRequestResponseMessage;
import de.fraunhofer.ipsi.agilo.client.connection.ConnectionFactory;
import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.ClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.ConnectionStatus;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.server.main.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts behind the licence gate: the connection's modules on a client module registry and a
 * socket connection, against the server stand-in on a free port of 127.0.0.1.
 */
public class FenvenixClientConnectionTest {
    private Server server;
    private ClientModuleRegistry registry = new ClientModuleRegistry();
    private IConnection connection;

    @Before
    public void startServer() throws Exception {
        // Selects socket connections for the connections created here; it is cleared again in
        // stop().
        System.setProperty("fenvenix.connection.type", "socket");
        // Port 0 lets the server pick a free port, and start() returns the port that the
        // connection then uses.
        server = new Server(0);
        connection = ConnectionFactory.createConnection("127.0.0.1", server.start(), registry, new ClientProperties());
    }

    @After
    public void stop() throws Exception {
        // Waits at most 1000 for the logoff before the modules are removed.
        connection.logoff(1000);
        // the client registries share their modules
        List names = new ArrayList(registry.getModuleNames());
        for (Iterator it = names.iterator(); it.hasNext();)
            registry.deregisterModule((String) it.next());
        server.stop();
        System.clearProperty("fenvenix.connection.type");
    }

    @Test(timeout = 10000)
    public void logsInThroughItsLoginModule() throws Exception {
        // Built on the registry before startup; the loop below waits for its ChannelModule found
        // in that same registry.
        FenvenixClientConnection client = new FenvenixClientConnection(registry, connection);
        connection.startup();
        // Startup is asynchronous, so login is attempted only once the channel module reports it
        // has started; the test timeout bounds this loop.
        while (!registry.lookup(ChannelModule.MODULE_NAME).isStarted())
            Thread.sleep(50);

        // Hands the event from the observer's thread to the test thread; poll returns null after 5
        // s, and the cast result then fails the test.
        final BlockingQueue events = new LinkedBlockingQueue();
        HashMap params = new HashMap();
        params.put("channelID", "r1");
        // Guest login with no password, and the room passed as the channelID parameter.
        client.login("erin", null, true, params, new ILoginObserver() {
            public void loggedIn(LoginEvent event) {
                events.add(event);
            }
        });

        assertTrue(((LoginEvent) events.poll(5, TimeUnit.SECONDS)).isSuccessfull());
        assertEquals("erin", client.getCurrentUser().getHandleName());
    }

    /** A request that the server leaves unanswered. */
    private static class Unanswered extends AbstractRequestResponseMessage {
    }

    @Test(timeout = 20000)
    public void aRequestWaitingForItsAnswerEndsWhenTheServerCloses() throws Exception {
        connection.startup();
        // A request is only sent once the connection reports REGISTERED.
        while (connection.getStatus() != ConnectionStatus.REGISTERED)
            Thread.sleep(50);
        // sendRequestAndWait blocks this thread because the server never answers an Unanswered
        // request; an interrupt just ends the thread.
        Thread waiter = new Thread() {
            public void run() {
                try {
                    connection.sendRequestAndWait(new Unanswered());
                } catch (InterruptedException e) {
                }
            }
        };
        // As a daemon the thread cannot keep the JVM alive if it never returns.
        waiter.setDaemon(true);
        waiter.start();
        // Stopping the server before the thread is blocked would not test the waiting case, so
        // this polls until it is WAITING.
        while (waiter.getState() != Thread.State.WAITING)
            Thread.sleep(50);

        server.stop();
        waiter.join(5000);
        // The wait must end within 5 s of the server stopping.
        assertFalse(waiter.isAlive());
    }
}
