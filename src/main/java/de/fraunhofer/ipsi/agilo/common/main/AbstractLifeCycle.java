/*
 * Guards startup and shutdown with a started flag, so each hook runs once per cycle and a failed
 * startup can be retried.
 */
package de.fraunhofer.ipsi.agilo.common.main;

/**
 * Runs {@link #doStartup()} and {@link #doShutdown()} once each: a second startup without a
 * shutdown in between does nothing, and so does a shutdown of a life cycle that is not started.
 */
public abstract class AbstractLifeCycle implements ILifeCycle {

	private boolean started;

	public void startup() throws Exception {
		synchronized (this) {
			if (started) {
				return;
			}
			// The flag is set under the lock before doStartup runs, so a concurrent second startup
			// returns at once.
			started = true;
		}
		try {
			doStartup();
		} catch (final Exception e) {
			// Resetting the flag lets a later startup try again and makes shutdown skip
			// doShutdown.
			started = false;
			throw e;
		}
	}

	public void shutdown() {
		synchronized (this) {
			if (!started) {
				return;
			}
			started = false;
		}
		doShutdown();
	}

	public boolean isStarted() {
		return started;
	}

	protected abstract void doStartup() throws Exception;

	protected abstract void doShutdown();
}
