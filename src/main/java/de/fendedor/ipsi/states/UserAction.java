package de.fendedor.ipsi.states;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.user.IUser;

/**
 * Records which user performed an action: the actor is held as a reference from
 * ObjectReference.getReference and turned back into an IUser by getActor. Equality extends the
 * parent's check by also requiring equal actor references.
 */
public class UserAction extends DefaultAction implements IUserAction
{
	final static long serialVersionUID = -202418240005319515L;

	/**
	 * Holds the reference, not the user; getActor casts whatever ObjectReference.getObject
	 * resolves.
	 */
	private Object actingUser = null;

	public void setActor(IUser actingUser)
	{
		this.actingUser = ObjectReference.getReference(actingUser);
	}

	public IUser getActor()
	{
		return (IUser) ObjectReference.getObject(actingUser);
	}

	public UserAction()
	{
	}

	public UserAction(IUser actingUser,String description)
	{
		super(description);
		setActor(actingUser);
	}

	public UserAction(IUser actingUser,String description,int currentState)
	{
		super(description);
		setActor(actingUser);
		setCurrentCategory(currentState);
	}

	public boolean equals(Object actionObj)
	{
		if (!(actionObj instanceof UserAction))
		{
			return false;
		}
		UserAction userAction = (UserAction) actionObj;
		if (!super.equals(userAction))
		{
			return false;
		}
		// With no actor, this equals only another action without an actor.
		if (actingUser == null)
		{
			return (userAction.actingUser == null);
		}
		// Compares the stored references, not the resolved users.
		return (actingUser.equals(userAction.actingUser));
	}
}
