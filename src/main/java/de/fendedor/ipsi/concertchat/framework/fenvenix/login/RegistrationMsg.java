package de.fendedor.ipsi.concertchat.framework.fenvenix.login;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

/** An abstract class that RegistrationMsgs can be inherited from.
 * It stores the loginHandle that identifies a User to the server */
public abstract class RegistrationMsg extends AbstractMessage
{
	/** User's loginHandle */
	private String loginHandle;

	/**
	 * Constructor for the RegistrationMsg class which takes up the loginHandle
	 * string
	 * 
	 * @param loginHandle
	 *            String
	 */
	public RegistrationMsg( String loginHandle )
	{
		// Fixed at construction with no setter; null is accepted and returned unchanged by
		// getLoginHandle().
		this.loginHandle = loginHandle;
	}

	/**
	 * Method for getting the user's loginHandle
	 * 
	 * @return String the loginHandle
	 */
	public String getLoginHandle()
	{
		return loginHandle;
	}
}
