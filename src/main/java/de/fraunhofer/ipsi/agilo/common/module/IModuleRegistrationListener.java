/*
 * Callbacks a module registry makes at registration, start, stop and deregistration.
 */
package de.fraunhofer.ipsi.agilo.common.module;

/**
 * Told of each step in the life of the modules of a registry.
 */
public interface IModuleRegistrationListener {

	public void moduleRegistered(String name, IAgiloModule module);

	public void moduleStarting(String name, IAgiloModule module);

	public void moduleStarted(String name, IAgiloModule module);

	/**
	 * BasicModuleRegistry also sends this when a module's startup fails.
	 */
	public void moduleStopped(String name, IAgiloModule module);

	public void moduleDeregistered(String name, IAgiloModule module);
}
