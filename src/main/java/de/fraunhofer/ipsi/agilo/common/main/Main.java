/*
 * Registers a JVM shutdown hook that calls shutdown, then starts the life cycle.
 */
package de.fraunhofer.ipsi.agilo.common.main;

/**
 * Starts a life cycle and shuts it down when the JVM ends.
 */
public final class Main {

	private Main() {
	}

	public static void startLifeCycle(final ILifeCycle lifeCycle) throws Exception {
		// The hook is added before startup, so shutdown is still attempted at exit if startup
		// throws.
		Runtime.getRuntime().addShutdownHook(new Thread("Shutdown " + lifeCycle) {
			public void run() {
				lifeCycle.shutdown();
			}
		});
		lifeCycle.startup();
	}
}
