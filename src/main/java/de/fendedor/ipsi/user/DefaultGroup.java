/*
 * Keeps a group's member list and a table of scoped properties, and notifies GroupListeners after
 * each change through an event multicaster. Membership is two-sided with DefaultUser: adding with
 * addToMyGroups, or removing, calls into the user, whose methods call back here and stop at the
 * contains checks, so neither side loops. Member changes send membersChanged, property changes
 * send propertiesChanged.
 */
package de.fendedor.ipsi.user;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.ScopedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class DefaultGroup implements IGroup
{
	private String name;

	/**
	 * Live list handed out as is by getMembers; duplicates are kept out through equals, which for
	 * DefaultUser compares UIDs.
	 */
	protected List members = new ArrayList();

	private Hashtable properties = new Hashtable();

	public DefaultGroup()
	{
	}


	public void setName(String name)
	{
		this.name = name;
	}

	public void addMember(IUser user)
	{
		addMember(user, false);
	}

	public void addMember(IUser user, boolean addToMyGroups)
	{
		// A user already present is ignored and no event fires.
		if (members.contains(user))
			return;

		members.add(user);
		fireGroupChanged(true, false);

		// addToGroup calls addMember(this, false), which returns at the contains check, then
		// records this group in the user's list.
		if (addToMyGroups)
			user.addToGroup(this);
	}

	public String getName()
	{
		return name;
	}

	public List getMembers()
	{
		return members;
	}

	public boolean isEmpty()
	{
		return members.isEmpty();
	}

	public void addMembers(Collection users)
	{
		// Unlike the single addMember, the bulk form defaults to updating each user's group list
		// as well.
		addMembers(users, true);
	}

	public void addMembers(Collection users, boolean addToMyGroups)
	{
		Iterator iterator = users.iterator();
		while (iterator.hasNext())
		{
			IUser user = (IUser) iterator.next();
			addMember(user, addToMyGroups);
		}
	}

	public void removeMember(IUser user)
	{
		// the user calls back into this method from removeFromGroup
		if (!members.contains(user))
			return;

		// Removing before the callback is what makes the user's call back into removeMember stop
		// at the contains check.
		members.remove(user);
		user.removeFromGroup(this);
		fireGroupChanged(true, false);
	}

	public void removeMembers(Collection users)
	{
		Iterator iterator = users.iterator();
		while (iterator.hasNext())
		{
			IUser user = (IUser) iterator.next();
			removeMember(user);
		}
	}

	public boolean isMember(IUser user)
	{
		return members.contains(user);
	}

	public Object setProperty(Object key, Object value)
	{
		return setProperty(null, key, value);
	}

	public Object setProperty(Object scope, Object key, Object value)
	{
		// The event fires after the value is stored, so listeners see the new value.
		// Hashtable rejects a null value.
		Object old = properties.put(new ScopedKey(scope, key), value);
		fireGroupChanged(false, true);
		return old;
	}

	public Object getProperty(Object key)
	{
		return getProperty(null, key);
	}

	public Object getProperty(Object scope, Object key)
	{
		return properties.get(new ScopedKey(scope, key));
	}

	public Object removeProperty(Object key)
	{
		return removeProperty(null, key);
	}

	public Object removeProperty(Object scope, Object key)
	{
		// The event fires even when the key was absent.
		Object old = properties.remove(new ScopedKey(scope, key));
		fireGroupChanged(false, true);
		return old;
	}

	protected void fireGroupChanged(boolean membersChanged, boolean propertiesChanged)
	{
		GroupChangedEvent event = new GroupChangedEvent(this, membersChanged, propertiesChanged);
		groupEventMulticaster.fire(event);
	}

	// Listener management
	public void addGroupListener(GroupListener listener)
	{
		groupEventMulticaster.addListener(listener);
	}

	public void removeGroupListener(GroupListener listener)
	{
		groupEventMulticaster.removeListener(listener);
	}

	/**
	 * Each listener is cast to GroupListener before notification, so listeners must be
	 * GroupListeners.
	 */
	private AbstractEventMulticaster groupEventMulticaster = new AbstractEventMulticaster()
	{
		protected void notifyListener(Object listener, EventObject event)
		{
			((GroupListener) listener).groupChanged((GroupChangedEvent) event);
		}
	};

	public List getAvailableMembers(boolean onlyOnline, boolean excludeExcused)
	{
		ArrayList availableMembers = new ArrayList(members.size());
		for (int i = 0; i < members.size(); i++)
		{
			IUser user = (IUser) members.get(i);
			// A false flag skips that test. Example: onlyOnline true and excludeExcused false
			// keeps every online user, excused or not.
			boolean online = onlyOnline ? user.isOnline() : true;
			boolean notExcused = excludeExcused ? !user.isExcused() : true;

			if (online && notExcused)
				availableMembers.add(user);
		}
		// The result is a read-only copy, so later membership changes do not show in it.
		return Collections.unmodifiableList(availableMembers);
	}
}
