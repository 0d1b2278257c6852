package de.fraunhofer.ipsi.agilo.client.module;

import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.debug.Assert;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;
import de.fraunhofer.ipsi.agilo.common.module.AbstractAgiloModule;
import de.fraunhofer.ipsi.fenvenix.common.util.StringHelper;

/**
 * Implements the methods specified by the <code>IClientModule</code>
 * interface.
 */
public abstract class AbstractClientModule extends AbstractAgiloModule implements IClientModule {

	/** The class logger. */
	private static final ILogger log = LogFactory.getLogger(AbstractClientModule.class);

	/** The module's connection. */
	private IConnection connection;
	
	/** The module registry the module is registered at. */
	private IClientModuleRegistry registry;

	/** The message filter of this module. */
	private IMessageFilter filter;
	
	/** 
	 * Creates the message filter for incoming messages on this client module.
	 * <p>
	 * @return the message filter for this module - never <code>null</code>
	 */
	protected abstract IMessageFilter createMessageFilter();

	/** {@inheritDoc} */
	public final IMessageFilter getMessageFilter() {
		// The filter is created on the first call and then cached. If createMessageFilter returns
		// null, it is called again next time.
		if(filter == null)
			filter = createMessageFilter();
		return filter;
	}
	
	/** {@inheritDoc} */
	public void messageReceived(final IMessage message) {
		// empty implementation - if a module listens to messages it should
		// override this method
	}

	/** {@inheritDoc} */
	public final boolean isStarted() {
		return super.isStarted();
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation first loads the configuration, then starts the
	 * module and finally subscribes to the connection by calling
	 * <code>IConnection.subscribe(this)</code>.
	 */
	public final void startup() throws Exception {
		// A failed configuration load does not stop startup. A warning is logged only when a
		// configuration URL is set.
		final boolean success = loadConfiguration();
		if (success) {
			log.trace("Module configuration loaded successfully");
		} else {
			if (getConfigurationURL() != null) {
				log.warn("Failed to load module configuration from URL " + getConfigurationURL());
			}
		}
		
		// The connection must already be set, normally by the registry's registration listener.
		Assert.isTrue(connection != null);

		super.startup();
		
		// The module subscribes only after super.startup, so messages reach it only once it has
		// started.
		connection.subscribe(this);
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation does nothing so subclasses
	 * don't have to provide empty implementation for this method if they do not
	 * need to do something specific on startup.
	 */
	protected void doStartup() throws Exception {
	}
	
	/** {@inheritDoc} */
	public final void shutdown() {
		Assert.isTrue(connection != null);
		
		super.shutdown();
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation does nothing so subclasses
	 * don't have to provide empty implementation for this method if they do not
	 * need to do something specific on shutdown.
	 */
	protected void doShutdown() {
	}
	
	/** {@inheritDoc} */
	public final void setConnection(final IConnection connection) {
		// Rejecting null here keeps getConnection from ever returning null once a connection has
		// been set.
		if (connection == null) {
			throw new IllegalArgumentException("Connection is null");
		}
		
		this.connection = connection;
	}
	
	/** {@inheritDoc} */
	public final IConnection getConnection() {
		if (connection == null) {
			throw new IllegalStateException("Connection of this module has not yet been set");
		}
		
		return connection;
	}

	/** {@inheritDoc} */
	public final void setRegistry(final IClientModuleRegistry registry) {
		if (registry == null) {
			throw new IllegalArgumentException("ClientModuleRegistry is null");
		}
		
		this.registry = registry;
	}
	
	/** {@inheritDoc} */
	public final IClientModuleRegistry getRegistry() {
		if (registry == null) {
			throw new IllegalStateException("ModuleRegistry of this module has not yet been set");
		}
		
		return registry;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method delegates the call to 
	 * <code>StringHelper.getClassName(getClass())</code>.
	 * @see de.fraunhofer.ipsi.agilo.common.util.StringHelper
	 */
	public String toString() {
		return StringHelper.getClassName(this.getClass());
	}
}
