/*
 * Routes state events to listeners kept per user and grouped by condition: a table maps each user
 * to a Hashtable from StateMatch to the StateEventMulticaster holding that condition's listeners.
 * Registering looks up or creates the user's table and the multicaster under the listener's
 * condition. Firing walks every registered user, fetches that user's roles from the event's role
 * model, tests each condition against those roles and the new state's category, and fires each
 * matching multicaster. The ordering flag is passed both when multicasters are created and on
 * every fire.
 */
package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.User;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StateMulticaster
{
	private boolean increasingOrderNotification = false;
	
	public boolean isIncreasingOrderNotification()
	{
		return this.increasingOrderNotification;
	}

	public void setIncreasingOrderNotification(boolean increasingOrderNotification)
	{
		this.increasingOrderNotification = increasingOrderNotification;
	}

	/**
	 * Lookup only: registration passes create=true, and removal passes false so it never builds
	 * empty tables.
	 */
	private UserStateMatchTable userStateMatchTable = new UserStateMatchTable();

	private StateEventMulticaster getMulticaster(IUser user,
												 StateMatch key,
												 boolean create)
	{
		return userStateMatchTable.getMulticaster(user,key,create,this.increasingOrderNotification);
	}

	public void addStateListener(StateListener stateListener)
	{
		// These overloads bind the listener to whatever User.getCurrent() returns at call time.
		addStateListener(stateListener,User.getCurrent());
	}

	public void removeStateListener(StateListener stateListener)
	{
		removeStateListener(stateListener,User.getCurrent());
	}

	public void addStateListener(StateListener stateListener,IUser user)
	{
		// The condition is the hash key, so listeners whose StateMatch objects are equal (same
		// sorted arrays) share one multicaster.
		getMulticaster(user,stateListener.getCondition(),true)
				.addStateListener(stateListener);
	}

	public void removeStateListener(StateListener stateListener,IUser user)
	{
		// If the user or the condition has no entry, null comes back and removal does nothing.
		StateEventMulticaster multicaster = getMulticaster(user,stateListener.getCondition(),false);
		if (multicaster != null)
		{
			multicaster.removeStateListener(stateListener);
		}
	}

	public void removeStateListener(IUser user)
	{
		// Drops the user's whole table, and with it every listener of that user, whatever its
		// condition.
		userStateMatchTable.removeTableFor(user);
	}

	/**
	 * Synchronized on this multicaster, so two fire calls never interleave.
	 */
	public synchronized void fireStateReached(StateEvent event)
	{
		IRoleModel roleModel = event.getStateModel().getRoleModel();
		Iterator it = userStateMatchTable.getAllUsers().iterator();
		// Conditions are matched against the category of the new state, not the state object
		// itself.
		int newStateCategory = event.getState().getCategory();
		while (it.hasNext())
		{
			IUser user = (IUser) it.next();
			fireEvent(user,roleModel,newStateCategory,event);
		}
	}
	
	private void fireEvent(IUser user,IRoleModel roleModel,int state,StateEvent event)
	{
		// Users come from the table's own key set, so their table already exists and create=false
		// suffices.
		Hashtable userTable = userStateMatchTable.getTableFor(user,false);
		// get all roles of the user (regardless of the context of the resource,
		// on which the event took place)
		List userRoles = getRolesOfUser(user,roleModel);
		// match all hash-entries of User-StateHashTable ((StateMatch)key)
		// against the users current state and the users current aggregated 
		// roles
		for (Enumeration e=userTable.keys(); e.hasMoreElements(); )
		{
			StateMatch stateMatch = (StateMatch) e.nextElement();
			if (stateMatch.matches(userRoles,state))
			{
				StateEventMulticaster stateEventMulticaster = (StateEventMulticaster)userTable.get(stateMatch);
				stateEventMulticaster.fire(event,this.increasingOrderNotification);
			}
		}
	}

	private List getRolesOfUser(IUser user,IRoleModel roleModel)
	{
		List userRoles;
		if (roleModel == null)
		{
			// Without a role model a user has no roles: conditions with included roles then fail,
			// while role-free conditions can still match.
			userRoles = Collections.EMPTY_LIST;
		}
		else
		{
			userRoles = roleModel.getAllRoles(user);
		}		
		return userRoles;
	}

	
	/////////////// administration-io ///////////////

	protected static class UserStateMatchTable
	{
		private Hashtable allUserTables = new Hashtable();

		public Hashtable getTableFor(IUser user,boolean create)
		{
			Hashtable userTable = (Hashtable) allUserTables.get(user);
			if ((userTable == null) && create)
			{
				userTable = new Hashtable();
				allUserTables.put(user,userTable);
			}
			return userTable;
		}

		public void removeTableFor(IUser user)
		{
			allUserTables.remove(user);
		}

		public StateEventMulticaster getMulticaster(IUser user,
													 StateMatch key,
													 boolean create,
													 boolean increasingOrderNotification)
		{
			StateEventMulticaster multicaster = null;
			// With create=true this call has already created and stored the table, so stateToCond
			// is non-null at the put below.
			Hashtable stateToCond = getTableFor(user,create);

			if (stateToCond != null)
			{
				multicaster = (StateEventMulticaster) stateToCond.get(key);
			}
			if ((multicaster == null) && create)
			{
				multicaster = new StateEventMulticaster();
				stateToCond.put(key,multicaster);
			}
			return multicaster;
		}

		public Set getAllUsers()
		{
			// A live view of the table's keys, not a copy.
			return allUserTables.keySet();
		}
	}
}
