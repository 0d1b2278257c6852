/*
 * Holds the login handle and names a client sends to ask for a new account. The fields are final
 * and set once, and the reply copies this message's request and connection IDs.
 */
package de.fendedor.ipsi.framework.user.common;

import de.fendedor.ipsi.replication.common.messages.AbstractRequestResponseMessage;

/**
 * Asks the server to create a user account; answered by a CreateUserAckMsg.
 */
public class CreateUserMsg extends AbstractRequestResponseMessage {
	// the value the class had without the name getters, so the wire form stays as before
	private static final long serialVersionUID = -34368624690685111L;

	private final String loginHandle;
	private final String firstName;
	private final String lastName;

	/**
	 * Any argument may be null; nothing here checks it.
	 */
	public CreateUserMsg(String loginHandle, String firstName, String lastName) {
		this.loginHandle = loginHandle;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getLoginHandle() {
		return loginHandle;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
