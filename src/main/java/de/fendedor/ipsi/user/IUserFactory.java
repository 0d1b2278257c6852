package de.fendedor.ipsi.user;

/**
 * Users are created and found by login handle.
 */
public interface IUserFactory
{

	public IUser createUser(String loginHandle) throws IllegalArgumentException;

	public IUser getUser(String userHandle);

	public IUser createUser(String loginHandle, String firstName, String surname) throws IllegalArgumentException;

	/**
	 * Checks whether a user with a given name is already registered.
	 * 
	 * @return Whether a user with the given name is already registered.
	 */
	public boolean userExists(String login);

}
