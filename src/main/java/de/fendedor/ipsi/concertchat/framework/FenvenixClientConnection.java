/*
 * Adapts the framework's client to IClientConnection. Both constructors build one named module per
 * service, register each module (through an anonymous BasicClient or on a registry passed in) and
 * then keep the connection. Login, session join and session leave go to the module looked up by
 * name in the modules map. Every outgoing chat message or history request is wrapped and handed to
 * the ChannelModule. A status listener on the connection sets connectionQualityModel to 0 on
 * REGISTERED and to 2 on DISCONNECTED.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelMessage;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.ChannelModule;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.FenvenixChannelMap;
import de.fendedor.ipsi.concertchat.framework.fenvenix.channel.FenvenixHistoryRequest;
import de.fendedor.ipsi.concertchat.framework.fenvenix.login.ClientLoginModule;
import de.fendedor.ipsi.concertchat.framework.fenvenix.session.SessionJoinModule;
import de.fendedor.ipsi.concertchat.persistency.DefaultPersistentChannel;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.framework.user.client.FenvenixClientUserFactory;
import de.fendedor.ipsi.replication.client.ReplicationModule;
import de.fraunhofer.ipsi.agilo.client.main.BasicClient;
import de.fraunhofer.ipsi.agilo.client.main.ClientProperties;
import de.fraunhofer.ipsi.agilo.client.module.IClientModule;
import de.fraunhofer.ipsi.agilo.client.module.IClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.connection.ConnectionStatus;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.connection.IConnectionStatusListener;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection to the server: runs the framework client with the modules of createModules()
 * and hands login, sessions, messages and history requests to them.
 */
public class FenvenixClientConnection extends AbstractClientConnection {
    /**
     * Maps module name to module, as built by createModules(). The getters below cast the entry
     * found under a fixed name, so a subclass that replaces a module must keep both its name and
     * its class, or the cast fails.
     */
    private Map modules;
    /**
     * Null when the framework client hands back no connection; setConnection then adds no status
     * listener.
     */
    private IConnection connection;
    /**
     * Set by doLogin so that logout names the same handle; null before the first login.
     */
    private String loginHandle;

    /**
     * Starts the framework client, which connects, starts the modules and checks the licence.
     */
    public FenvenixClientConnection() {
        // registerPlugins reads this field, so it is filled before the anonymous client is created
        // and started.
        modules = createModules();
        // Replaces the shared channel map with the framework's implementation before any module is
        // registered; the other constructor does the same.
        AbstractChannelMap.setChannelMap(new FenvenixChannelMap());
        BasicClient client = new BasicClient() {
            protected void registerPlugins() {
                // Iterates the LinkedHashMap, so plugins are registered in the order
                // createModules() put them.
                for (Iterator it = modules.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    registerPlugin((String) entry.getKey(), (IClientModule) entry.getValue());
                }
            }
        };
        // An empty argument array: the client is started without command-line options.
        BasicClient.startClient(new String[0], client);
        // Read only after startClient returns; the result may be null, which setConnection
        // accepts.
        setConnection(client.getConnection());
    }

    /**
     * Puts the modules of createModules() on the given registry and connection; the caller starts
     * the connection. The framework client, and with it the licence check, stays out.
     */
    protected FenvenixClientConnection(IClientModuleRegistry registry, IConnection connection) {
        modules = createModules();
        AbstractChannelMap.setChannelMap(new FenvenixChannelMap());
        for (Iterator it = modules.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Every module is registered on the same connection, in map order, with the same last
            // flag.
            registry.registerModule((String) entry.getKey(), (IClientModule) entry.getValue(), connection, false);
        }
        setConnection(connection);
    }

    /**
     * The modules by name, in the order they are registered and started.
     */
    protected Map createModules() {
        // Keys are each module's MODULE_NAME. Putting a second module under a name already present
        // replaces the first module but keeps its original position in the order.
        Map modules = new LinkedHashMap();
        // first: it installs the handlers the shared objects of the others use
        modules.put(ReplicationModule.MODULE_NAME, new ReplicationModule());
        modules.put(FenvenixClientUserFactory.MODULE_NAME, new FenvenixClientUserFactory());
        modules.put(ClientLoginModule.MODULE_NAME, new ClientLoginModule());
        modules.put(SessionJoinModule.MODULE_NAME, new SessionJoinModule());
        modules.put(ChannelModule.MODULE_NAME, new ChannelModule());
        return modules;
    }

    /**
     * Stores the connection and hooks quality updates onto it; each constructor calls it exactly
     * once.
     */
    private void setConnection(IConnection connection) {
        this.connection = connection;
        if (connection == null)
            return;
        connection.addConnectionStatusListener(new IConnectionStatusListener() {
            public void statusChanged(IConnection connection, ConnectionStatus oldStatus,
                                      ConnectionStatus newStatus) {
                // Other statuses leave the quality unchanged. For example, REGISTERED followed by
                // an unlisted status keeps 0, and DISCONNECTED followed by one keeps 2.
                if (newStatus == ConnectionStatus.REGISTERED)
                    connectionQualityModel.setQuality(0);
                else if (newStatus == ConnectionStatus.DISCONNECTED)
                    connectionQualityModel.setQuality(2);
            }
        });
    }

    /**
     * Throws ClassCastException if the entry under this name is not a ClientLoginModule. If the
     * entry is missing, null is returned and the caller's call fails.
     */
    private ClientLoginModule getLoginModule() {
        return (ClientLoginModule) modules.get(ClientLoginModule.MODULE_NAME);
    }

    private SessionJoinModule getSessionJoinModule() {
        return (SessionJoinModule) modules.get(SessionJoinModule.MODULE_NAME);
    }

    /**
     * The handle is stored before the login call, so a logout issued while that login is still
     * pending names it.
     */
    protected void doLogin(String loginHandle, String password, boolean asGuest, Map paramMap,
                           ILoginObserver loginObserver) {
        this.loginHandle = loginHandle;
        getLoginModule().login(loginHandle, password, asGuest, paramMap, loginObserver);
    }

    /**
     * The framework client is shut down when the program ends.
     */
    public void logout() {
        // Uses the handle of the last doLogin; before any login it passes null.
        getLoginModule().logout(loginHandle);
    }

    public void joinSession(String channelID, String applicationName, ISessionJoinObserver observer) {
        getSessionJoinModule().tryToJoin(channelID, applicationName, observer);
    }

    public void leaveSession(String channelID) {
        getSessionJoinModule().leaveSession(channelID);
    }

    /**
     * Wraps the container in a ChannelMessage and takes the same path as sendMessage(IMessage).
     */
    public void sendMessage(MessageContainer messageContainer) {
        sendMessage(new ChannelMessage(messageContainer));
    }

    /**
     * History requests travel the same route as chat messages, wrapped as a
     * FenvenixHistoryRequest.
     */
    public void sendRequest(HistoryRequest historyRequest) {
        sendMessage(new FenvenixHistoryRequest(historyRequest));
    }

    public void sendMessage(IMessage message) {
        ((ChannelModule) modules.get(ChannelModule.MODULE_NAME)).sendMessage(message);
    }

    /**
     * Each call creates a new channel object; this method neither caches nor registers it.
     */
    public IPersistentChannel registerForPersistentChannel(String channelID) {
        return new DefaultPersistentChannel(channelID);
    }

    /**
     * A fresh ClientProperties is read on every call. A malformed web server address returns null
     * instead of throwing.
     */
    public URL getServerURL() {
        try {
            return new URL(new ClientProperties().getWebserverURL());
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
