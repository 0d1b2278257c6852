package de.fraunhofer.ipsi.agilo.client.module;

import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.debug.Assert;
import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;
import de.fraunhofer.ipsi.agilo.common.main.AbstractLifeCycle;
import de.fraunhofer.ipsi.agilo.common.module.BasicModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.module.IAgiloModule;
import de.fraunhofer.ipsi.agilo.common.module.IModuleRegistrationListener;
import de.fraunhofer.ipsi.agilo.common.module.ModuleDefinition;
import de.fraunhofer.ipsi.agilo.common.module.ModuleRegistrationAdapter;
import de.fraunhofer.ipsi.agilo.common.module.ModuleWillBeShutdownException;
import de.fraunhofer.ipsi.agilo.common.module.ModuleXMLParser;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.common.module.RegistrationFailedException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class provides the necessary functionality for client modules.
 */
public class ClientModuleRegistry extends AbstractLifeCycle implements
		IClientModuleRegistry {

	/** The class logger. */
	private static final ILogger log = LogFactory
			.getLogger(ClientModuleRegistry.class);

	/** This is the registry's singleton instance. */
	private static ClientModuleRegistry instance;

	/**
	 * The real module registry to which the registration methods are delegated.
	 */
	private ClientModuleRegistryDelegate basicRegistry;

	/**
	 * Static class initializer creating the shared instance of this class.
	 */
	static {
		// Every method routes through get(), so calls on any ClientModuleRegistry object act on
		// this shared instance's delegate and module set.
		instance = new ClientModuleRegistry();
	}
	
	/**
	 * Constructor. Creates the delegate registry.
	 */
	public ClientModuleRegistry() {
		basicRegistry = new ClientModuleRegistryDelegate();
	}

	/** {@inheritDoc} */
	public void registerModules(final String url,
			final IConnection connection) throws Exception
	{
		// A null connection is asserted here, while registerModule reports it as a
		// RegistrationFailedException.
		Assert.isTrue(connection != null);
		get().basicRegistry.registerModules(url, connection);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation delegates the registration to the
	 * <code>BasicModuleRegistry</code> that implements all eligible methods.
	 */
	public void registerModule(final String name, final IClientModule module,
			final IConnection connection, final boolean startImmediately)
			throws RegistrationFailedException,
			ModuleWillBeShutdownException
	{
		if (connection == null) {
			throw new RegistrationFailedException("Connection must not be null", module);
		}
		
		// The listener is added before delegating, so moduleRegistered sets the registry and
		// connection during registration. The finally block removes it whether or not registration
		// succeeds.
		final RegisteredListener listener = new RegisteredListener(connection,
				module);
		try {
			get().addModuleRegistrationListener(listener);

			get().basicRegistry.registerModule(name,
					module, startImmediately);

		} catch (final RegistrationFailedException e) {
			// The exception is rethrown unchanged, and the finally block still removes the
			// listener.
			throw e;

		} finally {
			get().removeModuleRegistrationListener(listener);
		}
	}

	/**
	 * Returns the shared instance of the registry.
	 * 
	 * @return The shared instance of this class.
	 */
	private static ClientModuleRegistry get() {
		return instance;
	}

	/**
	 * This method removes the registered module with the given name.
	 * 
	 * @param name
	 *            the name with which the module of interest has been
	 *            registered
	 * @throws NoSuchModuleException
	 *             if the module to be deregistered could not be found
	 */
	public void deregisterModule(final String name)
			throws NoSuchModuleException
	{
		get().basicRegistry.deregisterModule(name);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation delegates the startup to the
	 * <code>BasicModuleRegistry</code> that
	 * implements all eligible methods.
	 */
	public void doStartup() throws Exception {
		log.info("Starting ModuleRegistry");
		get().basicRegistry.startupAllModules();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation delegates the shutdown to the
	 * <code>BasicModuleRegistry</code> that
	 * implements all eligible methods.
	 */
	public void doShutdown() {
		// false marks a temporary shutdown. realShutdown passes true for a non-temporary one.
		log.info("Shutting down ModuleRegistry");
		get().basicRegistry.shutdownAllModules(false);
	}

	/**
	 * This method shuts down all registered modules in a non-temporary way.
	 * 
	 * @see de.fraunhofer.ipsi.agilo.common.module.BasicModuleRegistry#shutdownAllModules(boolean)
	 */
	public void realShutdown() {
		get().basicRegistry.shutdownAllModules(true);
	}

	/**
	 * This method finds the registered module connected with the name given as
	 * a parameter.
	 * 
	 * @param name
	 *            the module's registered name
	 * @return The registered module associated with the specified name.
	 */
	public IClientModule lookup(final String name)
			throws NoSuchModuleException
	{
		return (IClientModule) get().basicRegistry.lookup(name);
	}

	/**
	 * This method finds the registered module connected with the name given as
	 * a parameter. Throws a <code>NoSuchModuleException</code> if such a module
	 * does not exist.
	 * 
	 * @param name
	 *            the name with which the module has been registered
	 * @return The registered module associated with the specified name.
	 */
	public static IClientModule lookupModule(final String name)
			throws NoSuchModuleException
	{
		return (IClientModule) get().basicRegistry.lookup(name);
	}

	/**
	 * This method returns a list containing the registered module names. This
	 * is dedicated to fast lookup and iteration over the module names.
	 * 
	 * @return the list of module names
	 */
	public List getModuleNames() {
		return get().basicRegistry.getModuleNames();
	}

	/**
	 * This method returns the number of registered modules.
	 * 
	 * @return the number of registered modules.
	 */
	public int getModuleCount() {
		return get().basicRegistry.getModuleCount();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation delegates the call to the
	 * <code>BasicModuleRegistry</code> which implements all eligible methods.
	 */
	public void addModuleRegistrationListener(
			final IModuleRegistrationListener listener)
	{
		get().basicRegistry.addModuleRegistrationListener(listener);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation delegates the call to the
	 * <code>BasicModuleRegistry</code> that implements all eligible methods.
	 */
	public void removeModuleRegistrationListener(
			final IModuleRegistrationListener listener)
	{
		get().basicRegistry.removeModuleRegistrationListener(listener);
	}

	/**
	 * This is a ModuleRegistry that implements the basic functionality and
	 * registers parsed client modules together with a connection.
	 */
	private class ClientModuleRegistryDelegate extends BasicModuleRegistry {
		/**
		 * {@inheritDoc}
		 * <p>
		 * Overridden to make sure that only the registration with a connection
		 * is used.
		 */
		public void registerModules(String url) throws Exception {
			// The one-argument variant is refused, so every module registered from a definition
			// file gets a connection.
			throw new UnsupportedOperationException(
					"Use registerModules(url, connection) instead");
		}

		/**
		 * {@inheritDoc}
		 * <p>
		 * This implementation delegates the parsing to
		 * <code>ModuleXMLParser.parseModuleDefinitions(String)</code>, that
		 * reads the module definitions from the specified URL.
		 */
		public void registerModules(final String url,
				final IConnection connection)
				throws Exception
		{
			// At first all modules are parsed and registered but not started
			// up. Later on they will be started.
			final Vector moduleDefinitions = ModuleXMLParser
					.parseModuleDefinitions(url);

			// create an iterator to process all module definitions
			final Iterator defIterator = moduleDefinitions.iterator();

			// do it as long as there are such definitions
			while (defIterator.hasNext()) {

				// get the next module definition
				final ModuleDefinition moduleDef = (ModuleDefinition) defIterator
						.next();

				// process only valid definitions
				if (moduleDef.isValid()) {

					// convert to an fenvenix module
					final IAgiloModule module = createModule(moduleDef);
					// A module that cannot be created is skipped with a warning, and the remaining
					// definitions are still processed.
					if (module == null) {
						log.warn("Failed to create module " + moduleDef);
						continue;
					}

					final String lookupName = moduleDef.getName();

					// A module that is not an IClientModule throws here and aborts the remaining
					// definitions. Modules are registered without starting, and doStartup starts
					// them all later.
					final IClientModule clientModule = (IClientModule) module;
					get().registerModule(lookupName, clientModule, connection,
							false);

				} else {
					log.error("Module definition is not valid: " + moduleDef);
				}
			}
		}
	}

	/**
	 * Inner class to set the registry and connection of client modules.
	 */
	private class RegisteredListener extends ModuleRegistrationAdapter {

		/** The connection of the client module of interest. */
		private IConnection connection;

		/** The module of interest. */
		private IClientModule module;

		/**
		 * Constructor.
		 * @param connection the connection of the client module of interest
		 * @param module the client module of interest
		 */
		public RegisteredListener(final IConnection connection,
				final IClientModule module)
		{
			this.connection = connection;
			this.module = module;
		}

		/** {@inheritDoc} */
		public void moduleRegistered(final String name, final IAgiloModule module) {
			final IClientModule cm = (IClientModule) module;
			// The identity check means each listener configures only its own module, even if other
			// modules register while it is attached.
			if (this.module == cm) {
				log.debug("Setting registry and connection of client module "
						+ module + " [" + name + "]");

				// This passes the registry object whose registerModule created this listener.
				cm.setRegistry(ClientModuleRegistry.this);
				cm.setConnection(connection);
			}
		}
	}
}
