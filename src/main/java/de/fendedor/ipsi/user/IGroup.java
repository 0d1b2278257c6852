/*
 * Contract for a named set of users with scoped properties and change listeners.
 */
package de.fendedor.ipsi.user;

import de.fendedor.ipsi.utils.IPropertyHolder;

import java.util.Collection;
import java.util.List;

public interface IGroup extends IPropertyHolder
{
	public static final String SLOTNAME_MEMBERS = "members";

	public static final String POCS_SLOTNAME = "pocs";

	public String getName();

	public void setName(String name);

	public List getMembers();

	public void addMember(IUser user);

	/**
	 * When addToMyGroups is true, DefaultGroup also records the group in the user's own group list
	 * through addToGroup.
	 */
	public void addMember(IUser user, boolean addToMyGroups);

	public void addMembers(Collection users);

	public void addMembers(Collection users, boolean addToMyGroups);

	public void removeMember(IUser user);

	public void removeMembers(Collection users);

	public boolean isMember(IUser user);

	public void addGroupListener(GroupListener listener);

	public void removeGroupListener(GroupListener listener);

	/**
	 * Filters members by online state and excused flag; a false flag skips that test.
	 */
	public List getAvailableMembers(boolean onlyOnline, boolean excludeExcused);

	public boolean isEmpty();
}
