/*
 * Extends RegistrationFailedException, so handlers for that type also catch refusals from a
 * registry that is shutting down.
 */
package de.fraunhofer.ipsi.agilo.common.module;

/**
 * A module could not be registered because the registry is shutting down.
 */
public class ModuleWillBeShutdownException extends RegistrationFailedException {

	private static final long serialVersionUID = 1L;

	public ModuleWillBeShutdownException(final String message, final IAgiloModule module) {
		super(message, module);
	}
}
