/*
 * Checks BasicModuleRegistry: registering under unique names, starting modules at once or later,
 * lookup, stopping in reverse order, deregistering, refusing registration after a real shutdown,
 * and reporting each step to its registration listeners. The recorder writes every callback as a
 * string such as "starting a" into the shared events list. A test clears that list before each
 * phase and then compares it with the exact expected sequence. Module adds only a switch that
 * makes its startup throw, to show how a failed start is reported.
 */
package de.fraunhofer.ipsi.agilo.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BasicModuleRegistryTest {

	private static class Module extends AbstractAgiloModule {
		private final boolean fails;

		Module(boolean fails) {
			this.fails = fails;
		}

		/**
		 * The exception leaves doStartup; the second test shows that the registry reports this as
		 * stopped and still starts the other modules.
		 */
		protected void doStartup() throws Exception {
			if (fails) {
				throw new Exception("cannot start");
			}
		}

		protected void doShutdown() {
		}
	}

	/**
	 * Shared with the recorder. Each test has its own list, since JUnit creates a fresh instance
	 * per test method.
	 */
	private final List events = new ArrayList();

	private final IModuleRegistrationListener recorder = new IModuleRegistrationListener() {
		public void moduleRegistered(String name, IAgiloModule module) {
			events.add("registered " + name);
		}

		public void moduleStarting(String name, IAgiloModule module) {
			events.add("starting " + name);
		}

		public void moduleStarted(String name, IAgiloModule module) {
			events.add("started " + name);
		}

		public void moduleStopped(String name, IAgiloModule module) {
			events.add("stopped " + name);
		}

		public void moduleDeregistered(String name, IAgiloModule module) {
			events.add("deregistered " + name);
		}
	};

	@Test
	public void startsStopsAndLooksUpModulesAndTellsListeners() throws Exception {
		BasicModuleRegistry registry = new BasicModuleRegistry();
		registry.addModuleRegistrationListener(recorder);
		Module a = new Module(false);
		Module b = new Module(false);
		// The flag true starts a at registration; b, registered with false, waits for
		// startupAllModules.
		registry.registerModule("a", a, true);
		registry.registerModule("b", b, false);
		assertTrue(a.isStarted());
		assertFalse(b.isStarted());
		// Names come back in registration order.
		assertEquals(Arrays.asList("a", "b"), registry.getModuleNames());
		assertSame(b, registry.lookup("b"));

		// Cleared so that the registration events and a's earlier start do not count.
		events.clear();
		registry.startupAllModules();
		assertTrue(b.isStarted());
		// the module started before is reported again, so a startup latch counting all names opens
		assertEquals(Arrays.asList("starting a", "started a", "starting b", "started b"), events);

		events.clear();
		// Modules stop in reverse order, b before a; they stay registered, as the deregistration
		// below shows.
		registry.shutdownAllModules(false);
		assertFalse(a.isStarted());
		assertEquals(Arrays.asList("stopped b", "stopped a"), events);

		registry.deregisterModule("a");
		// Only b is left.
		assertEquals(1, registry.getModuleCount());
		try {
			// An unknown name throws NoSuchModuleException rather than giving null.
			registry.lookup("a");
			fail("deregistered module found");
		} catch (NoSuchModuleException e) {
			// expected
		}
	}

	@Test
	public void aModuleThatFailsToStartIsReportedStoppedAndOthersStillStart() throws Exception {
		BasicModuleRegistry registry = new BasicModuleRegistry();
		// The failing module is registered first, so the run shows that its failure does not stop
		// the module after it.
		registry.registerModule("bad", new Module(true), false);
		Module good = new Module(false);
		registry.registerModule("good", good, false);
		// The listener is added only now, so no "registered" events enter the list.
		registry.addModuleRegistrationListener(recorder);
		registry.startupAllModules();
		// A failed start is reported as starting and then stopped, never as started.
		assertEquals(Arrays.asList("starting bad", "stopped bad", "starting good", "started good"), events);
		assertTrue(good.isStarted());
	}

	@Test
	public void aNameIsRegisteredOnceAndNotAfterARealShutdown() {
		BasicModuleRegistry registry = new BasicModuleRegistry();
		registry.registerModule("a", new Module(false), false);
		try {
			// A name already in use throws RegistrationFailedException, whatever module is
			// offered.
			registry.registerModule("a", new Module(false), false);
			fail("second module under one name");
		} catch (RegistrationFailedException e) {
			// expected
		}
		// Unlike the false used above, true marks the registry as shutting down, after which any
		// registration throws ModuleWillBeShutdownException.
		registry.shutdownAllModules(true);
		try {
			registry.registerModule("b", new Module(false), false);
			fail("registered during shutdown");
		} catch (ModuleWillBeShutdownException e) {
			// expected
		}
	}
}
