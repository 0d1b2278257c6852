package de.fraunhofer.ipsi.agilo.common.module;

/**
 * A module could not be registered.
 */
public class RegistrationFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final transient IAgiloModule module;

	public RegistrationFailedException(final String message, final IAgiloModule module) {
		super(message);
		this.module = module;
	}

	public IAgiloModule getModule() {
		return module;
	}
}
