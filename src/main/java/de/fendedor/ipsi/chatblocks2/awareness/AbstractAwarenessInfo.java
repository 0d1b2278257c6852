/*
 * Base awareness info that stores the operator's UID, a type string and parameters, leaving
 * getObject to subclasses. The user itself is transient, so after deserialization getUser looks it
 * up again by UID through UserManager.
 */
package de.fendedor.ipsi.chatblocks2.awareness;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

public abstract class AbstractAwarenessInfo implements IAwarenessInfo
{
	private Object operatorID;

	private String type;

	private Object parameters;

	private transient IUser user;

	protected AbstractAwarenessInfo(IUser user, String type, Object parameters)
	{
		this.user = user;
		operatorID = user.getUID();
		this.parameters = parameters;
		this.type = type;
	}

	public Object getUID()
	{
		return operatorID;
	}

	public IUser getUser()
	{
		if (user == null)
		{
			user = UserManager.getUserForUID(operatorID);
		}
		return user;
	}

	public String getType()
	{
		return type;
	}

	public Object getParameters()
	{
		return parameters;
	}

	/**
	 * Equal when operator UID, type and object match, with a null object equal only to null;
	 * parameters are ignored. Other implementations decide for themselves.
	 */
	public boolean equalKeys(IAwarenessInfo info)
	{
		if (info instanceof AbstractAwarenessInfo)
		{
			AbstractAwarenessInfo otherInfo = (AbstractAwarenessInfo) info;
			return (operatorID.equals(otherInfo.operatorID) && type.equals(otherInfo.type))
					&& (getObject() == null ? otherInfo.getObject() == null : getObject().equals(
						otherInfo.getObject()));
		}
		else
		{
			return info.equalKeys(this);
		}
	}
}
