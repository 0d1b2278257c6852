package de.fraunhofer.ipsi.agilo.client.module;

import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.main.ILifeCycle;
import de.fraunhofer.ipsi.agilo.common.module.IModuleRegistrationListener;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.common.module.RegistrationFailedException;

import java.util.List;

/**
 * Specifies the operations expected by a client to be provided for the
 * handling of the client's modules.
 * <p>
 * Basically a module registry is used to register and de-register modules and to
 * find the modules registered at a module registry.
 */
public interface IClientModuleRegistry extends ILifeCycle {

	/**
	 * Registers all modules specified in the file located at the given URL into
	 * this module registry.
	 * <p>
	 * If this method is used to register client modules then each client module
	 * will not only be registered at this module registry but will also be
	 * connected with the given module registry and the given connection after
	 * successful registration by calling the methods
	 * <code>setRegistry(this)</code> and <code>setConnection(connection)</code>
	 * of <code>IClientModule</code>.
	 * @param url location of the module definitions XML file
	 * @param connection the connection that will be set to all registered
	 *        modules during registration
	 * @throws Exception if the module cannot be registered
	 */
	public void registerModules(String url, IConnection connection) throws Exception;

	/**
	 * This method is used to register a module at this <code>ModuleRegistry</code>.
	 * <p>
	 * The <code>IAgiloModule</code> has to be registered with a user-defined name 
	 * to be retrieved after the registration has been performed.
	 * <p>
	 * The module will be started immediately only if specified.
	 * <p>
	 * If this method is used to register a client module, then this client
	 * module will not only be registered at this module registry but will also
	 * be connected with the given module registry and the given connection
	 * after successful registration by calling the methods 
	 * <code>setRegistry(this)</code> and 
	 * <code>setConnection(connection)</code> of <code>IClientModule</code>.
	 * @param name the identifier string under which the module has to be
	 *        registered at this module registry
	 * @param module the module to be registered
	 * @param connection the connection that will be set to the client module
	 * @param startImmediately start the module immediately if set to 
	 *        <code>true</code> - otherwise it will be registered but not started
	 * @throws RegistrationFailedException if the registration has failed
	 */
	public void registerModule(String name, IClientModule module, IConnection connection, boolean startImmediately) throws RegistrationFailedException;

	/**
	 * Deregisters the module registered with the given identifier string.
	 * @param name identifier string under which the module has been registered
	 * @throws NoSuchModuleException if no module can be found under the given name
	 */
	public void deregisterModule(String name) throws NoSuchModuleException;

	/**
	 * Tries to find the module registered under the given name at this module
	 * registry.
	 * @param name identifier string under which the module has been registered
	 * @return the module registered under the given name
	 * @throws NoSuchModuleException if no module can be found under the given name
	 */
	public IClientModule lookup(String name) throws NoSuchModuleException;
	
	/**
	 * This method returns a List containing the names of all modules currently
	 * registered at this registry. The content of this list can for example be
	 * retrieved for administration purposes or for a quick iteration over all
	 * modules registered at the current module registry.
	 * @return the list containing the names of all registered modules
	 */
	public List getModuleNames();

	/**
	 * This method may be used to retrieve a current count of all modules 
	 * registered at this module registry.
	 * @return count of all currently registered modules at this registry
	 */
	public int getModuleCount();
	
	/**
	 * Adds a module registration listener to this module registry.
	 * @param listener the module registration listener to add to this registry
	 */
	public void addModuleRegistrationListener(IModuleRegistrationListener listener);
	
	/**
	 * Removes a module registration listener from this module registry.
	 * @param listener the module registration listener to remove from this registry
	 */
	public void removeModuleRegistrationListener(IModuleRegistrationListener listener);

	/**
	 * This method shuts down all registered modules in a non-temporary way. It 
	 * additionally informs the modules that this shutdown might be
	 * non-temporary - and not only for a temporary shutdown and a later
	 * restart.
	 */
	public void realShutdown();
}
