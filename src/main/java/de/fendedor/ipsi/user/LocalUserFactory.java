/*
 * Keeps users in memory keyed by login handle; creating a user under an existing handle replaces
 * the stored one.
 */
package de.fendedor.ipsi.user;

import java.util.HashMap;

public class LocalUserFactory implements IUserFactory
{
	private HashMap users = new HashMap();

	public IUser createUser(String loginHandle)
	{
		// No VCard or activity state is set here, so isOnline stays false until a state is set,
		// unlike the three-argument form, which sets the online state.
		DefaultUser defaultUser = new DefaultUser();
		defaultUser.setHandleName(loginHandle);
		users.put(loginHandle, defaultUser);
		return defaultUser;
	}

	public IUser getUser(String loginHandle)
	{
		return (IUser) users.get(loginHandle);
	}

	public IUser createUser(String loginHandle, String firstName, String lastName)
			throws IllegalArgumentException
	{
		DefaultUser defaultUser = new DefaultUser(firstName, lastName, loginHandle);
		users.put(loginHandle, defaultUser);
		return defaultUser;
	}

	public boolean userExists(String login)
	{
		return getUser(login) != null;
	}

}
