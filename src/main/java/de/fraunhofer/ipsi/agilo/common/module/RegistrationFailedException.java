/*
 * Unchecked exception for a failed module registration; its message is the given text, a colon,
 * then the module's string form.
 */
package de.fraunhofer.ipsi.agilo.common.module;

/**
 * A module could not be registered.
 */
public class RegistrationFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RegistrationFailedException(final String message, final IAgiloModule module) {
		super(message + ": " + module);
	}
}
