/*
 * Unchecked exception that carries a checked cause, optionally with a message, through code that
 * declares no checked exceptions.
 */
package de.fraunhofer.ipsi.agilo.common.util;

/**
 * Unchecked wrapper of a checked cause.
 */
public class ContainerRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ContainerRuntimeException(final Throwable cause) {
		super(cause);
	}

	public ContainerRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
