/*
 * Registration answer with no fields of its own; its connection ID is set through the inherited
 * setter.
 */
package de.fraunhofer.ipsi.agilo.common.message;

/**
 * Answer to a registration. The server's first frame on a new connection is a plain
 * RegistrationResponse carrying the connection ID.
 */
public class RegistrationResponse extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	public RegistrationResponse() {
	}
}
