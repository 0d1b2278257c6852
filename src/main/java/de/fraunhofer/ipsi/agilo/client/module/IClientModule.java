package de.fraunhofer.ipsi.agilo.client.module;

import de.fraunhofer.ipsi.agilo.common.connection.IConnection;
import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;
import de.fraunhofer.ipsi.agilo.common.module.IAgiloModule;

/**
 * The common interface to be implemented by all client or plug-in modules
 * to be registered at a <code>IClientModuleRegistry</code>. The interface 
 * extends <code>IAgiloModule</code> to define the common interface of an 
 * module dealing within the client-server architecture.
 * @see de.fraunhofer.ipsi.agilo.common.module.IAgiloModule
 */
public interface IClientModule extends IAgiloModule, IMessageListener {
	
	/**
	 * Returns the module's connection.
	 * <p>
	 * <strong>Note:</strong> This methods is not allowed to return
	 * <code>null</code>. It will throw an <code>IllegalStateException</code>
	 * if it is called before the connection has been set by a call
	 * to <code>setConnection()</code>.
	 * @return the module's connection - never <code>null</code>
	 */
	public IConnection getConnection();
	
	/**
	 * Sets the connection for sending messages over the network to this module
	 * from the connected server module counterpart to this client module.
	 * @param connection the module's connection 
	 */
	public void setConnection(IConnection connection);
	
	/**
	 * This method sets the given client module registry for this client module
	 * and can be used to gain access to all other registered client modules.
	 * @param registry client module registry the current module has been 
	 *        registered on
	 */
	public void setRegistry(IClientModuleRegistry registry);
	
	/**
	 * This method returns the client module registry the current module has 
	 * been registered at.
	 * <p>
	 * <strong>Note:</strong> This methods is not allowed to return
	 * <code>null</code>. It will throw an <code>IllegalStateException</code>
	 * if it is called before the module registry has been set by a call
	 * to <code>setRegistry()</code>.
	 * @return the client module registry this module has been registered at
	 */
	public IClientModuleRegistry getRegistry();
}
