/*
 * Serializable command that removes all infos of one user; it keeps only the user's UID and
 * resolves the user through UserManager when executed, so both constructors yield the same state.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

public class DefaultRemoveUserOperation implements IAwarenessOperation
{
	static final long serialVersionUID = -2923253440924355557L;

	private Object userID;

	public DefaultRemoveUserOperation(Object userID)
	{
		this.userID = userID;
	}

	public DefaultRemoveUserOperation(IUser user)
	{
		userID = user.getUID();
	}

	public void execute(IAwarenessModel model)
	{
		model.removeUserInfos(UserManager.getUserForUID(userID));
	}
	
}
