// Stand-in for the framework server's module registry (the server is not in the tree): the
// server's modules by name and the registry of client connections.
package de.fraunhofer.ipsi.agilo.server.module;

import de.fraunhofer.ipsi.agilo.common.module.BasicModuleRegistry;
import de.fraunhofer.ipsi.agilo.common.module.IModuleRegistrationListener;
import de.fraunhofer.ipsi.agilo.common.module.NoSuchModuleException;
import de.fraunhofer.ipsi.agilo.server.sender.ClientRegistry;

import java.util.List;

public final class ModuleRegistry {

	private static final BasicModuleRegistry modules = new BasicModuleRegistry();

	private static final ClientRegistry clients = new ClientRegistry();

	private ModuleRegistry() {
	}

	public static ClientRegistry getClientRegistry() {
		return clients;
	}

	/**
	 * Registers a module; it receives messages once started.
	 */
	public static void registerModule(final String name, final IServerModule module, final boolean start) {
		modules.registerModule(name, module, start);
	}

	/**
	 * Registers the modules of a module file (elements &lt;module name class config/&gt;).
	 */
	public static void registerModules(final String url) throws Exception {
		modules.registerModules(url);
	}

	public static void deregisterModule(final String name) throws NoSuchModuleException {
		modules.deregisterModule(name);
	}

	public static void startupAllModules() throws Exception {
		modules.startupAllModules();
	}

	public static void shutdownAllModules() {
		modules.shutdownAllModules(false);
	}

	public static List getModuleNames() {
		return modules.getModuleNames();
	}

	public static IServerModule lookup(final String name) throws NoSuchModuleException {
		return (IServerModule) modules.lookup(name);
	}

	public static void addModuleRegistrationListener(final IModuleRegistrationListener listener) {
		modules.addModuleRegistrationListener(listener);
	}

	public static void removeModuleRegistrationListener(final IModuleRegistrationListener listener) {
		modules.removeModuleRegistrationListener(listener);
	}
}
