/*
 * Contract for components that are started, stopped and asked whether they are running.
 */
package de.fraunhofer.ipsi.agilo.common.main;

/**
 * Something that is started and shut down.
 */
public interface ILifeCycle {

	public void startup() throws Exception;

	public void shutdown();

	public boolean isStarted();
}
