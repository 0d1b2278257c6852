/*
 * Starts a headless client in two stages. startClient reads properties from command-line arguments
 * and a properties file and registers a startup feedback module. If no server name or port is
 * known, it falls back to server discovery. It then prepares logging, authentication, locale and
 * an optional remote class loader before handing the client to Main.startLifeCycle. The startup
 * step doStartup creates the connection, registers the license module ahead of configured modules
 * and plugins, starts the connection and waits until it is registered and every module has
 * reported. It then either logs off on an invalid license or finishes, with subclasses customising
 * the sequence through protected hooks.
 */
package de.fraunhofer.ipsi.agilo.client.main;

import de.fraunhofer.ipsi.agilo.client.connection.ConnectionFactory;
import de.fraunhofer.ipsi.agilo.client.connection.NullConnection;
import de.fraunhofer.ipsi.agilo.client.discover.IServerDiscovery;
import de.fraunhofer.ipsi.agilo.client.discover.NullServerDiscovery;
import de.fraunhofer.ipsi.agilo.client.license.LicenseModule;
import de.fraunhofer.ipsi.agilo.client.license.SystemExitLicenseModule;
import de.fraunhofer.ipsi.agilo.client.module.ClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.client.module.IClientModule;
import de.fraunhofer.ipsi.agilo.client.module.IClientModuleRegistry;
import de.fraunhofer.ipsi.agilo.client.startup.LogStartupPlugin;
import de.fraunhofer.ipsi.agilo.common.connection.ConnectionStatus;
import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.connection.IConnectionStatusListener;
import de.fraunhofer.ipsi.agilo.common.debug.Assert;
import de.fraunhofer.ipsi.agilo.common.debug.JVMInfo;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.main.AbstractLifeCycle;
import de.fraunhofer.ipsi.agilo.common.main.Main;
import de.fraunhofer.ipsi.agilo.common.module.IAgiloModule;
import de.fraunhofer.ipsi.agilo.common.module.IModuleRegistrationListener;
import de.fraunhofer.ipsi.agilo.common.module.ModuleRegistrationAdapter;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.common.module.RegistrationFailedException;
import de.fraunhofer.ipsi.agilo.common.startup.IStartupFeedback;
import de.fraunhofer.ipsi.agilo.common.util.CountDownLatch;
import de.fraunhofer.ipsi.fenvenix.common.util.StringHelper;
import de.fraunhofer.ipsi.fenvenix.common.util.SystemHelper;
import de.fraunhofer.ipsi.fenvenix.common.util.SystemProperties;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.fenvenix.client.connection.auth.DefaultAuthenticator;

/**
 * Minimal Fenvenix Client providing a Connection containing a ModuleRegistry. This
 * class serves as a main. It can be overruled by subclasses to create GUI
 * clients etc.
 *
 */
public class BasicClient extends AbstractLifeCycle {

    /**
     * A shared static logger, assigned in startClient once properties are loaded and created in
     * doStartup only if it is still null.
     */
    protected static ILogger log;

    /**
     * Set by startClient before startup; doStartup creates a fresh registry only when none exists.
     */
    protected IClientModuleRegistry registry;

    /**
     * Filled by startClient through loadProperties; every server, port, timeout and class-loader
     * lookup below reads from it.
     */
    protected final ClientProperties props = new ClientProperties();

    /**
     * Assigned by createConnection during doStartup, so getConnection returns null before that.
     */
    protected IConnection connection;

    /**
     * Final, so subclasses cannot reorder these steps; they plug in through beginStartup,
     * createConnection, createLicenseModule, registerModules, registerPlugins and finishStartup
     * instead.
     */
    protected final void doStartup() throws Exception {
        long startupBegin = System.currentTimeMillis();
        if (log == null) {
        	log = LogFactory.getLogger(BasicClient.class);	
        }
        log.info("====== Starting " + this);
        
        JVMInfo.dumpInformation();

        beginStartup();

        if (this.registry == null) {
        	this.registry = new ClientModuleRegistry();
        }
        
        // The connection must exist before any module is registered, because
        // registerLicenseModule, registerModules and registerPlugin all pass getConnection() to
        // the registry.
        this.createConnection();
        
        // this must be done before the other modules are registered
        this.setStartupMessage(3,
            loadString("splash.licenseModule"));
        this.registerLicenseModule();
        
        this.setStartupMessage(2,
            loadString("splash.applicationModules"));
        this.registerModules();

        this.registerPlugins();

        // Blocks until the connection reports REGISTERED and every module has reported, as counted
        // in startConnection.
        this.startConnection();

        // check whether the license is valid - if not: force a logoff
        if (!this.isLicenseValid()) {
            this.setStartupMessage(2,
                loadString("splash.licenseInvalid"));
            // Logs off with 2000 as the wait timeout instead of finishing. finishStartup never
            // runs in this case, and the startup feedback module stays registered.
            this.connection.logoff(2000);
        } else {
            this.finishStartup();
            // The largest int is passed as progress for the closing message, which is shown just
            // before the feedback module is deregistered.
            this.setStartupMessage(Integer.MAX_VALUE, loadString("splash.end"));
            this.deregisterStartupPlugin();
    
            final String message = "====== Heureka - Finished client startup sequence ("
                    + (System.currentTimeMillis() - startupBegin)
                    + " ms)";
            log.info(message);
            System.out.println(message); // also print to the console

        }
    }
    
    /**
     * Looks up the license module by name. If it was never registered, because registration
     * failures are only logged, the result is false and doStartup logs off. Until a
     * LicenseInvalidMessage arrives, the module reports valid.
     */
    private boolean isLicenseValid() {
        try {
            LicenseModule module = (LicenseModule) this.registry.lookup(LicenseModule.MODULE_NAME);
            return module.isLicenseValid();
        } catch (NoSuchModuleException e) {
            return false;
        }
    }

    /**
     * An empty hook that runs after the JVM information dump and before the registry and
     * connection are created.
     */
    protected void beginStartup() {
    }

    /**
     * Asserts a non-null server name and a non-negative port, both already checked in startClient,
     * and asserts that the overridable factory method returned a connection.
     */
    private void createConnection() {
        final String serverName = props.getServerName();
        Assert.isTrue(serverName != null);

        final int serverPort = getServerPort();
        Assert.isTrue(serverPort >= 0);

        this.connection = createConnection(serverName, serverPort);
        Assert.isTrue(connection != null);
    }

    /**
     * The default discovery does nothing, so unless a subclass supplies another, startClient finds
     * the server still unset and calls serverNotSet.
     */
    protected IServerDiscovery createServerDiscovery() {
        return new NullServerDiscovery();
    }

    /**
     * Picks the port by connection type. "http" in any letter case uses the web-server port; any
     * other value, including null, uses the plain server port. For example, type "HTTP" returns
     * getWebserverPort().
     */
    private int getServerPort() {
        String connectionType = props.getConnectionType();
        if ("http".equalsIgnoreCase(connectionType)) {
            return props.getWebserverPort();
        }
        return props.getServerPort();
    }

    /**
     * By default delegates to the static ConnectionFactory with the registry and properties;
     * override to supply a different connection.
     */
    protected IConnection createConnection(
            String serverName, int serverPort) 
    {
    	return ConnectionFactory.createConnection(serverName, serverPort, getRegistry(), props);
    }

    /**
     * Registers the feedback module under "StartupFeedback", the name that setStartupMessage and
     * deregisterStartupPlugin look up. It is attached to a NullConnection because it runs before
     * the real connection exists. A failure is only logged, and all later progress messages then
     * do nothing.
     */
    private void registerStartupModule() {
        try {
            final NullConnection conn = new NullConnection();
            getRegistry().registerModule("StartupFeedback",
                createStartupFeedback(), conn, true);
        } catch (final RegistrationFailedException e) {
            log.warn("Failed to register Startup module. Ignoring");
        }
    }

    /**
     * The default feedback module is a LogStartupPlugin; override to supply another IClientModule.
     */
    protected IClientModule createStartupFeedback() {
        return new LogStartupPlugin();
    }
    
    /**
     * Register the LicenseModule.
     */
	private void registerLicenseModule() {
		try {
			this.getRegistry().registerModule(LicenseModule.MODULE_NAME,
					createLicenseModule(), getConnection(), true);
		} catch (RegistrationFailedException e) {
			// A failed registration leaves no module under MODULE_NAME, which isLicenseValid
			// treats as an invalid license.
			log.error("Failed to register license module. Ignoring");
		}
	}

	/**
	 * The default variant exits the JVM when an invalid-license message arrives; override to
	 * return a plain LicenseModule that only logs.
	 */
	protected LicenseModule createLicenseModule() {
		return new SystemExitLicenseModule();
	}

    /**
     * Removes the feedback module, after which every setStartupMessage call does nothing.
     */
    protected final void deregisterStartupPlugin() {
        try {
            getRegistry().deregisterModule("StartupFeedback");
        } catch (final NoSuchModuleException e) {
            log.debug("No startup module to deregister - Ignoring");
        }
    }

    /**
     * Reads the module list from the URL given by getPropertiesURL. Any exception is only logged,
     * so startup goes on with the modules registered so far.
     */
    protected void registerModules() {
        final String xmlFile = props.getPropertiesURL();
        try {
            registry.registerModules(xmlFile, getConnection());
        } catch (final Exception e) {
            log.error("Failed to parse client modules from file " + xmlFile, e);
        }
    }

    /**
     * An empty hook from which subclasses call registerPlugin. It runs after the configured
     * modules and before startConnection, so plugins are counted by its latch.
     */
    protected void registerPlugins() {
    }

    /**
     * Rejects a null or empty name and a null module with IllegalArgumentException, and needs the
     * connection to exist already. The progress text numbers the plugin as the next module: with 4
     * modules registered it shows 5. Exceptions from registerModule are not caught here.
     */
    protected final void registerPlugin(String name, IClientModule module) {
        if (name == null || "".equals(name)) {
            throw new IllegalArgumentException(
                "Module name must not be null or empty");
        }
        if (module == null) {
            throw new IllegalArgumentException("Module is null");
        }
        Assert.isTrue(getConnection() != null);
        // @see doStartup() and startConnection()
        String message =
            MessageFormat.format(
                loadString("splash.registerModule"),
                new Integer(getRegistry().getModuleCount() + 1),
                    name);
        setStartupMessage(1, message);
        getRegistry().registerModule(name, module, getConnection(), false);
    }

    /**
     * Waits on a latch sized one plus the number of registered modules. The status listener
     * releases one permit when the connection becomes REGISTERED, and the registration listener
     * releases one per listed module that starts and one per module that stops. For example, with
     * three modules the latch starts at 4, and acquire returns after the registration plus three
     * start or stop events. Both listeners are added before startup() and removed afterwards.
     */
    protected void startConnection() throws Exception {
        Assert.isTrue(getConnection() != null);
        Assert.isTrue(this.getRegistry() != null);
        setStartupMessage(5,
            MessageFormat.format(loadString("splash.startConnection"), props
                .getServerName()));

        // Copied into a new list so that the removals in moduleStarted change only this copy.
        final List moduleNames =
            new ArrayList(getRegistry().getModuleNames());
        final int moduleCount = moduleNames.size();

        final CountDownLatch latch =
            new CountDownLatch(1 + moduleCount);

        IConnectionStatusListener listener =
            new IConnectionStatusListener() {
                public void statusChanged(
                    IConnection connection,
                    ConnectionStatus oldStatus,
                    ConnectionStatus newStatus) {

                    // Any other status is ignored; only the transition to REGISTERED counts.
                    if (newStatus == ConnectionStatus.REGISTERED) {
                        log.debug(
                            "Connection registered - Releasing latch");
                        latch.release();
                    }
                }
            };
        getConnection().addConnectionStatusListener(listener);

        final Integer modCount = new Integer(moduleCount);
        IModuleRegistrationListener listener2 =
            new ModuleRegistrationAdapter() {

            // The pattern is formatted with the running module number, the total count and the
            // name, e.g. 2, 3 and the name for the second of three modules.
            private String pattern =
                  loadString("splash.startModule");
            private int moduleNo = 1;
            
            private final char[] addOn =
                new char[] { '|', '/', '-', '\\' };
            private int addOnIndex;
            
            private String lastMessage;

            public void moduleStarting(
                String name,
                    IAgiloModule module) {
                // Listed modules get a numbered message; any other module only advances a spinner
                // appended to the last numbered message.
                if (moduleNames.contains(name)) {
                    lastMessage =
                        MessageFormat.format(pattern, new Integer(moduleNo),
                            modCount, name);
                    setStartupMessage(2, 
                        lastMessage);
                } else {
                    // Print spinning thingy
                    addOnIndex =
                        (addOnIndex < (addOn.length - 1))
                            ? addOnIndex + 1
                            : 0;
                    // The index cycles 0, 1, 2, 3, 0 over the four characters, so successive
                    // unlisted starts append /, -, \, | and then start over.
                    StringBuffer sb = new StringBuffer();
                    sb.append(lastMessage).append(' ').append(addOn
                        [addOnIndex]);
                    String message = sb.toString();
                    setStartupMessage(1, message);
                }
            }

            public void moduleStarted(
                String name,
                IAgiloModule module) {
                // Removing the name means each listed module releases the latch and advances
                // moduleNo at most once, even if it reports starting again; unlisted modules
                // release nothing.
                final boolean removed = moduleNames.remove(name);
                if (removed) {
                    latch.release();
                    moduleNo++;
                }
            }

            public void moduleStopped(
                String name,
                IAgiloModule module) {
                log.debug(
                    "Releasing latch because module failed to start: "
                        + module);
                // Every stop event releases a permit, whether or not the module is in the list, so
                // a module that fails to start still counts toward the latch.
                latch.release();
            }
        };
        getRegistry().addModuleRegistrationListener(listener2);

        // Both listeners are in place before this call, so the events it causes are counted.
        getConnection().startup();

        // Blocks until the connection is registered and all modules have started or stopped
        latch.acquire();

        setStartupMessage(5, MessageFormat
            .format(loadString("splash.connectionStarted"), props
                .getServerName()));

        // The listeners are removed so that later status changes and module events no longer touch
        // the spent latch or the startup messages.
        getConnection().removeConnectionStatusListener(listener);
        getRegistry().removeModuleRegistrationListener(listener2);
        log.info("Connection started: " + getConnection());
    }

    protected void finishStartup() {
    }

    /**
     * Looks up the feedback module on every call and drops the message when it is missing, so this
     * may be called before registration or after deregisterStartupPlugin.
     */
    protected final void setStartupMessage(int progress, String message) {
        try {
            IStartupFeedback feedback =
                (IStartupFeedback) getRegistry().lookup("StartupFeedback");
            feedback.setProgressAndMessage(progress, message);
        } catch (final NoSuchModuleException e) {
            // Maybe already deregistered or never registered
        }
    }

    /**
     * Loads the splash bundle on each call; a missing key makes ResourceBundle.getString throw
     * MissingResourceException.
     */
    protected static String loadString(String key) {

    	ResourceBundle bundle = ResourceBundle.getBundle("de.fraunhofer.ipsi.agilo.client.main.res.splash");
    	
        return bundle.getString(key);        
    }

    public IConnection getConnection() {
        return this.connection;
    }

    public IClientModuleRegistry getRegistry() {
        return registry;
    }

    /**
     * Logs off the connection first, with the timeout from the properties, and only then shuts
     * down the registry.
     */
    public void doShutdown() {
        log.info("====== Shutting down " + this + " ======");
        log.info("SHUTTING DOWN Connection");
        int logoffTimeout = props.getConnectionLogoffTimeout(); 
        getConnection().logoff(logoffTimeout);
        log.info("SHUTTING DOWN ClientModuleRegistry");
        getRegistry().shutdown();
        log.info("====== Finished client shutdown sequence ======");
    }

    /**
     * Notifies the client that the server is not set in the startup
     * properties, prints a message to the standard output and exits.
     */
    protected void serverNotSet() {
        System.out.println(
            "Server not set - Don't know how to continue - Exiting...");
        System.exit(17);
    }

    public String toString() {
        return "Basic (headless) Fenvenix Client";
    }

    /**
     * Starts a plain BasicClient; subclasses start themselves by passing their own instance to
     * startClient.
     */
    public static void main(String[] args) {
        startClient(args, new BasicClient());
    }

    /**
     * Runs before the life cycle starts, and the order matters because the properties decide the
     * server, the logger setup and whether a remote class loader is installed. Exceptions and
     * errors from startup are caught at the end and not rethrown.
     */
    public static void startClient(String[] args, BasicClient client) {
    	
        // first parse command line arguments
        StringHelper.parseCommandLineArgs(args);
        
        // load client properties (client.xml)
        final String propertiesFileURL = SystemProperties.getProperty(
                "fenvenix.client.properties", "client.xml");
        // The path comes from the fenvenix.client.properties system property and defaults to
        // client.xml.
        client.props.loadProperties(propertiesFileURL);
        
        // parse command line arguments again so they override client.xml
        StringHelper.parseCommandLineArgs(args);

        // Assigned unconditionally here, so doStartup keeps this registry together with the
        // feedback module registered next.
        client.registry = new ClientModuleRegistry();
        client.registerStartupModule();
        

        client.setStartupMessage(
            0,
                loadString("splash.start"));

        String serverName = client.props.getServerName();
        int serverPort = client.getServerPort();
        
        // Discovery runs only when the name is missing or the port is negative, e.g. when neither
        // client.xml nor the command line names a server.
        if (serverName == null || serverPort<0) {
            // try locating server automatically
            System.out.println(
                "Server not specified - Trying to locate server automatically");
            String msg = loadString("splash.discover");
            client.setStartupMessage(2, msg);
            IServerDiscovery discovery = client.createServerDiscovery();
            Assert.isTrue(discovery != null);
            
            // Stays null when no feedback module is registered, and is passed to discovery as null
            // in that case.
            IStartupFeedback sfb = null;
        	try {
                sfb = (IStartupFeedback)client.registry.lookup("StartupFeedback");
            } catch (NoSuchModuleException e) {
                // the startup module may not be registered
            }
        	
            discovery.discoverServers(sfb);
            
            // server discovery may have changed the propertiesFileURL so we reload client.xml again
            String maybeNewPropertiesFileURL = System.getProperty(
                    "fenvenix.client.properties", "client.xml");
            // Properties are reloaded only if discovery changed the properties-file system
            // property; otherwise the earlier load stands.
            if (!propertiesFileURL.equals(maybeNewPropertiesFileURL)) {
                client.props.loadProperties(maybeNewPropertiesFileURL);	
            }
        }

        // If the server is still unset after discovery, the default serverNotSet exits the
        // process.
        if (client.props.getServerName() == null || client.getServerPort()<0) {
            client.serverNotSet();
        }

        // create the logger once the properties are loaded
        log = LogFactory.getLogger(BasicClient.class);
        
        // expand system properties once all properties have been located
        SystemProperties.expandProperties(System.getProperties());
        
        // set auth from proxy
        DefaultAuthenticator.setProxyAuthFromProperties();

        // enable the default authenticator
        DefaultAuthenticator.enable();

        // append properties to the current logger
        SystemHelper.appendPropertiesToLogger();
        
        // set the default locale
        SystemHelper.setDefaultLocale();
       
        // if the remote class loader is enabled we install it
        if (client.props.isRemoteClassLoaderEnabled()) {
        	
        	// -- just some logging for documentation purpose --
        	boolean saveLocally = client.props.isSaveDownloadedJarsEnabled(); 
        	log.info("Remote ClassLoader is enabled (saving downloaded jars locally is "+(saveLocally ? "enabled" : "disabled")+")");
            
            // -- setup the remote class loader --
            RemoteClassLoader acl = new RemoteClassLoader(client.props.getRemoteClassLoaderURL(),saveLocally);
            // Installed as the current thread's context class loader before the life cycle starts,
            // so startup code that loads classes through the context loader uses it.
            Thread.currentThread().setContextClassLoader(acl);
        }
        
        try {
            // Exceptions from the life cycle are not rethrown. With a security manager they go to
            // its thread group's uncaughtException; otherwise they are logged as fatal.
            Main.startLifeCycle(client);
        } catch (Exception e) {
            final SecurityManager securityManager =
                System.getSecurityManager();
            if (securityManager != null) {
                final ThreadGroup threadGroup = securityManager.getThreadGroup();
                threadGroup.uncaughtException(Thread.currentThread(), e);
            } else {
                log.fatal("### An uncaught exception occurred during client startup", e);
            }
        } catch (Throwable t) {
            // Errors and other Throwables take the same route as the exceptions above, with a
            // different log message.
            final SecurityManager securityManager =
                System.getSecurityManager();
            if (securityManager != null) {
                final ThreadGroup threadGroup = securityManager.getThreadGroup();
                threadGroup.uncaughtException(Thread.currentThread(), t);
            } else {
                log.fatal("### An uncaught error occurred during client startup", t);
            }
        }
        
    }

}
