/*
 * Awareness info of type isTyping with no parameters or object, keyed only by the user's UID.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import de.fendedor.ipsi.user.IUser;

public class IsTypingInfo extends AbstractAwarenessInfo
{
	public static final String TYPING_INFO_TYPE = "isTyping";

	public IsTypingInfo(IUser user)
	{
		super(user, TYPING_INFO_TYPE, null);
	}

	public Object getObject()
	{
		return null;
	}

}
