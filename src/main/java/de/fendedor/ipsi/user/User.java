package de.fendedor.ipsi.user;

/**
 * User is used as a static encapsulation of a globally available user object.
 * 
 */
public class User
{
	private static IUser currentUser;

	private User()
	{
	}

	/**
	 * Report the current user.
	 */
	public static IUser getCurrent()
	{
		// Throws until setCurrent is called, and again after setCurrent(null).
		if (currentUser == null)
		{
			throw new IllegalStateException("Current user not set");
		}
		return currentUser;
	}

	public static void setCurrent(IUser current)
	{
		currentUser = current;
	}
}
