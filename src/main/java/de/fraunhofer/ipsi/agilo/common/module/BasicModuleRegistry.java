/*
 * Holds modules under unique names, with a map for lookup and a list for order, both changed
 * together under the registry's lock. Modules start in registration order and stop in reverse, and
 * every step is announced to listeners after the lock is released. A real shutdown sets the
 * shuttingDown flag, which refuses new registrations until startupAllModules clears it.
 */
package de.fraunhofer.ipsi.agilo.common.module;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;
import de.fraunhofer.ipsi.agilo.common.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps modules by name in registration order, starts and shuts them down and tells its
 * listeners of every step.
 */
public class BasicModuleRegistry {

	private static final ILogger log = LogFactory.getLogger(BasicModuleRegistry.class);

	private final Map modules = new HashMap();

	private final List names = new ArrayList();

	/**
	 * Copy-on-write, so notifications walk a snapshot and listeners may be added or removed
	 * meanwhile.
	 */
	private final List listeners = new CopyOnWriteArrayList();

	private boolean shuttingDown;

	/**
	 * Registers the modules defined in the given XML file without starting them.
	 */
	public void registerModules(final String url) throws Exception {
		final Vector definitions = ModuleXMLParser.parseModuleDefinitions(url);
		for (Iterator it = definitions.iterator(); it.hasNext();) {
			final ModuleDefinition definition = (ModuleDefinition) it.next();
			// Invalid definitions are not created at all; both they and failed creations are
			// logged and left out.
			final IAgiloModule module = definition.isValid() ? createModule(definition) : null;
			if (module == null) {
				log.error("Cannot create module " + definition);
				continue;
			}
			// A registration failure such as a duplicate name ends the loop and propagates;
			// modules registered before it stay.
			registerModule(definition.getName(), module, false);
		}
	}

	/**
	 * Registers the module; listeners hear of it before it is started.
	 */
	public void registerModule(final String name, final IAgiloModule module, final boolean start)
			throws RegistrationFailedException
	{
		if (name == null || module == null) {
			throw new RegistrationFailedException("Name and module must not be null", module);
		}
		synchronized (this) {
			if (shuttingDown) {
				throw new ModuleWillBeShutdownException("Registry is shutting down", module);
			}
			if (modules.containsKey(name)) {
				throw new RegistrationFailedException("A module named " + name + " is already registered", module);
			}
			modules.put(name, module);
			names.add(name);
		}
		// Listeners run after the lock is released, so the registry is not locked while their code
		// runs.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IModuleRegistrationListener) it.next()).moduleRegistered(name, module);
		}
		if (start) {
			startModule(name, module);
		}
	}

	public void deregisterModule(final String name) throws NoSuchModuleException {
		final IAgiloModule module;
		synchronized (this) {
			// lookup throws NoSuchModuleException for an unknown name before anything is removed.
			module = lookup(name);
			modules.remove(name);
			names.remove(name);
		}
		// The module is already out of the registry when it is stopped, so lookups no longer find
		// it.
		stopModule(name, module);
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IModuleRegistrationListener) it.next()).moduleDeregistered(name, module);
		}
	}

	public synchronized IAgiloModule lookup(final String name) throws NoSuchModuleException {
		final IAgiloModule module = (IAgiloModule) modules.get(name);
		if (module == null) {
			throw new NoSuchModuleException("No module registered as " + name);
		}
		return module;
	}

	/**
	 * @return the module names in registration order
	 */
	public synchronized List getModuleNames() {
		// Returns a copy that callers can keep or change without the lock and without touching the
		// registry.
		return new ArrayList(names);
	}

	public synchronized int getModuleCount() {
		return names.size();
	}

	/**
	 * Starts every module in registration order. Listeners hear moduleStarting and then
	 * moduleStarted, or moduleStopped for a module that failed, for every module, also for those
	 * already started.
	 */
	public void startupAllModules() throws Exception {
		synchronized (this) {
			shuttingDown = false;
		}
		// Iterates a copy: modules registered during the loop are not started in this pass, and
		// removed ones are skipped.
		for (Iterator it = getModuleNames().iterator(); it.hasNext();) {
			final String name = (String) it.next();
			try {
				// startModule catches startup exceptions, so one failing module does not stop the
				// others.
				startModule(name, lookup(name));
			} catch (final NoSuchModuleException e) {
				// deregistered meanwhile
			}
		}
	}

	/**
	 * Shuts all modules down in reverse registration order.
	 * @param realShutdown true if the registry takes no more modules afterwards
	 */
	public void shutdownAllModules(final boolean realShutdown) {
		synchronized (this) {
			// With false, registrations stay open while the modules stop.
			shuttingDown = realShutdown;
		}
		final List all = getModuleNames();
		// Reverse order: names [a, b, c] stop as c, b, a.
		for (int i = all.size() - 1; i >= 0; i--) {
			final String name = (String) all.get(i);
			try {
				stopModule(name, lookup(name));
			} catch (final NoSuchModuleException e) {
				// deregistered meanwhile
			}
		}
	}

	public void addModuleRegistrationListener(final IModuleRegistrationListener listener) {
		listeners.add(listener);
	}

	public void removeModuleRegistrationListener(final IModuleRegistrationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Creates the module with the context class loader and its no-argument constructor.
	 * @return the module, or null if it cannot be created
	 */
	protected IAgiloModule createModule(final ModuleDefinition definition) {
		try {
			final Class moduleClass = Class.forName(definition.getClassName(), true,
					Thread.currentThread().getContextClassLoader());
			// Needs an accessible no-argument constructor; any failure, including a class that is
			// not an IAgiloModule, returns null.
			final IAgiloModule module = (IAgiloModule) moduleClass.getDeclaredConstructor().newInstance();
			// Only AbstractAgiloModule subclasses receive the configuration URL.
			if (definition.getConfigurationURL() != null && module instanceof AbstractAgiloModule) {
				((AbstractAgiloModule) module).setConfigurationURL(definition.getConfigurationURL());
			}
			return module;
		} catch (final Exception e) {
			log.error("Cannot create module " + definition, e);
			return null;
		}
	}

	private void startModule(final String name, final IAgiloModule module) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IModuleRegistrationListener) it.next()).moduleStarting(name, module);
		}
		boolean started;
		try {
			module.startup();
			started = true;
		} catch (final Exception e) {
			log.error("Module " + name + " failed to start", e);
			started = false;
		}
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			final IModuleRegistrationListener listener = (IModuleRegistrationListener) it.next();
			if (started) {
				listener.moduleStarted(name, module);
			} else {
				// A failed start is reported as moduleStopped; there is no separate failure event.
				listener.moduleStopped(name, module);
			}
		}
	}

	private void stopModule(final String name, final IAgiloModule module) {
		// A module that is not started gets neither a shutdown call nor a moduleStopped event.
		if (!module.isStarted()) {
			return;
		}
		try {
			module.shutdown();
		} catch (final RuntimeException e) {
			log.error("Module " + name + " failed to shut down", e);
		}
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IModuleRegistrationListener) it.next()).moduleStopped(name, module);
		}
	}
}
