package de.fendedor.ipsi.user;

/**
 * GuestUser
 * 
 */
public class GuestUser extends DefaultUser
{
	static final long serialVersionUID = 6142326925356522990L;

	private String guestID;

	/**
	 * Create a new GuestUser object.
	 */
	public GuestUser()
	{
	}

	/**
	 * Creates a new GuestUser object.
	 * 
	 * @param loginHandle
	 *            The guests supplied login handle.
	 * @param guestID
	 *            The guest's identifier.
	 */
	public GuestUser(String loginHandle, String guestID)
	{
		// The first name is empty. The last name and the handle are both the login handle.
		super("", loginHandle, loginHandle);
		this.guestID = guestID;
	}

	public String getGuestID()
	{
		return guestID;
	}

	public Object getUID()
	{
		return constructID(guestID, getHandleName());
	}

	/**
	 * constructID("g", "f") gives "BaseU:ID:g:f".
	 */
	public static String constructID(String guestID, String loginHandle)
	{
		return IUser.BASE_USER_IDPREFIX + guestID + ":" + loginHandle;
	}

	/**
	 * Inverse of constructID. The colon search starts one past the prefix, so guestID must be
	 * non-empty and contain no colon, while the handle may contain colons. Without a colon, as in
	 * a DefaultUser's ID, the rest after the prefix is both parts.
	 */
	public static String[] getIDParts(String ID)
	{
		String[] parts = new String[2];
		int prefixLength = IUser.BASE_USER_IDPREFIX.length();

		int guestIDEnd = ID.indexOf(':', prefixLength + 1);
		if (guestIDEnd < 0) {
			parts[0] = parts[1] = ID.substring(prefixLength);
			return parts;
		}

		parts[0] = ID.substring(prefixLength, guestIDEnd);
		parts[1] = ID.substring(guestIDEnd + 1);

		return parts;
	}

	public static void main(String[] args)
	{
		String id = constructID("g", "f");
		System.out.println("id = " + id);
		String[] idParts = getIDParts(id);
		System.out.println("idParts[0] = " + idParts[0]);
		System.out.println("idParts[1] = " + idParts[1]);
	}
}
