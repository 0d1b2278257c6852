/*
 * Implements every listener callback as a no-op, so a subclass overrides only the events it needs.
 */
package de.fraunhofer.ipsi.agilo.common.module;

/**
 * Listener with empty methods.
 */
public class ModuleRegistrationAdapter implements IModuleRegistrationListener {

	public void moduleRegistered(String name, IAgiloModule module) {
	}

	public void moduleStarting(String name, IAgiloModule module) {
	}

	public void moduleStarted(String name, IAgiloModule module) {
	}

	public void moduleStopped(String name, IAgiloModule module) {
	}

	public void moduleDeregistered(String name, IAgiloModule module) {
	}
}
