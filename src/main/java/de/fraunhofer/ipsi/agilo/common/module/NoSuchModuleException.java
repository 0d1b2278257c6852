/*
 * Checked exception raised when no module is registered under a requested name.
 */
package de.fraunhofer.ipsi.agilo.common.module;

/**
 * No module is registered under a name.
 */
public class NoSuchModuleException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchModuleException(final String message) {
		super(message);
	}
}
