package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.GroupChangedEvent;
import de.fendedor.ipsi.user.GroupListener;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.User;
import de.fendedor.ipsi.utils.Log;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

/**
 * Local implementation of the IRoleModel interface. All information managed by
 * this object are accessible locally.
 * 
 */
public class LocalRoleModel implements IRoleModel {

	/**
	 * EventMulticaster for observers.
	 */
	private transient RoleEventMulticaster roleEventMulticaster = null;

	/**
	 * Listener registered at every role to be notified upon a change of its
	 * members.
	 */
	private transient GroupListener roleListener = null;

	/**
	 * Default constructor.
	 */
	public LocalRoleModel() {
		// Both fields are transient and only set here. The anonymous listener reads
		// roleEventMulticaster each time an event arrives, not when the listener is created.
		roleEventMulticaster = new RoleEventMulticaster();
		roleListener = new GroupListener() {
			/*
			 * (non-Javadoc)
			 * @see
			 * de.fendedor.ipsi.user.GroupListener#groupChanged(de.fendedor.ipsi.user.
			 * GroupChangedEvent)
			 */
			public void groupChanged(GroupChangedEvent e) {
				// Only member changes become RoleEvents. Every other kind of group change is
				// dropped here.
				if (e.membersChanged()) {
					// translate this change to an event on this RoleModel
					IRole role = (IRole) e.getGroup();
					// The event's source is this model rather than the role, so
					// RoleEvent.getRoleModel() returns this LocalRoleModel. The cast to IRole
					// holds because this listener is only attached to roles made in createRole.
					RoleEvent re = new RoleEvent(LocalRoleModel.this,
							RoleEvent.ROLE_MEMBERS_CHANGED, role);
					roleEventMulticaster.fire(re);
				}// end if
			}
		};

	}

	/**
	 * Returns the multicaster object for RoleEvents.
	 * 
	 * @return the multicaster object to publish RoleEvents to.
	 * 
	 */
	protected RoleEventMulticaster getRoleEventMulticaster() {
		return roleEventMulticaster;
	}// end getRoleEventMulticaster

	public static String ROLES_SLOTNAME = "roles";

	/**
	 * A Hashtable storing the rolenames as keys and the IRole-objects as the
	 * associated values.
	 */
	private Hashtable rolesTable = new Hashtable();

	/**
	 * A Hashtable storing the rolenames as keys and the IRole-objects as the
	 * associated values.
	 * 
	 * @return the Hashtable storing the Roles.
	 */
	private Hashtable getRolestable() {
		return rolesTable;
	}// end getRolestable

	/**
	 * Finds a Role with the given name. Returns the role specified using its
	 * name.
	 * 
	 * @param roleName
	 *            the name of the role to find.
	 * @return The IRole-object associated with the given roleName
	 * @exception NoSuchElementException
	 *                is thrown, if no role with the given name exists.
	 */
	public IRole getRole(String roleName) throws NoSuchElementException {
		// Hashtable rejects a null key, so a null roleName throws NullPointerException here
		// instead of NoSuchElementException.
		IRole role = (IRole) rolesTable.get(roleName);
		if (role == null)
			throw new NoSuchElementException("Role named " + roleName
					+ " does not exist.");
		return role;
	}// end getRole

	/**
	 * Checks upon a role with the given name. This method checks, if a role
	 * with the given rolename exists in this RoleModel.
	 * 
	 * @param roleName
	 *            the roleName of the Role.
	 * 
	 * @return true, if the role exists, false otherwise.
	 */
	public boolean existsRole(String roleName) {
		// As in getRole, a null roleName throws NullPointerException from containsKey.
		return getRolestable().containsKey(roleName);
	}// end existsRole

	/**
	 * Creates a new Role which is not exclusive. This method creates a new role
	 * in this IRoleModel. This method returns a new IRole, if the role with the
	 * given name didn't exist before, otherwise this method returns the
	 * IRole-object, which was already created.
	 * 
	 * @param roleName
	 *            the name of the role to be created.
	 * @return the role with the given roleName.
	 */
	public IRole createRole(String roleName) {
		return createRole(roleName, false);
	}// end createRole

	/**
	 * Creates a new exclusive or non-exclusive Role . This method creates a new
	 * role in this IRoleModel that can or cannot be exclusive. This method
	 * returns a new IRole, if the role with the given name didn't exist before,
	 * otherwise this method returns the IRole-object, which was already
	 * created.
	 * 
	 * @param roleName
	 *            the name of the role to be created.
	 * @param exclusive
	 *            determines whether the new role is exclusive or not.
	 * @return the role with the given roleName.
	 */
	public IRole createRole(String roleName, boolean exclusive) {
		// If the name already exists, the existing role is returned unchanged and the exclusive
		// argument is ignored. A role keeps the flag it was first created with.
		if (!existsRole(roleName)) {
			// if rolename is not assigned, create new role
			LocalRole newRole = new LocalRole();
			newRole.setLogicalName(roleName);
			newRole.setExclusive(exclusive);
			// The role is registered before the listener is attached. Member changes made through
			// this model come after both steps.
			getRolestable().put(roleName, newRole);

			// listen for member changes of this role
			newRole.addGroupListener(roleListener);
			return newRole;
		} else {
			return getRole(roleName);
		}
	}// end createRole

	/**
	 * Returns, if a the given user has the given role. This method checks, if a
	 * given User has a role with the given rolename in this IRoleModel. This
	 * method does NOT throw a NoSuchElementException.
	 * 
	 * @param roleName
	 *            the rolename.
	 * @param user
	 *            the user to be checked.
	 * @return true, if the user has this role, false otherwise.
	 */
	public boolean hasRole(IUser user, String roleName) {
		// A missing role counts as "not assigned". The exception is only logged at debug level, so
		// callers can test membership without creating the role first.
		boolean hasRole = false;
		try {
			hasRole = getRole(roleName).isAssigned(user);
		} catch (NoSuchElementException e) {
			Log.debug("No such role exception", e);
			hasRole = false;
		}
		return hasRole;
	}// end hasRole

	/**
	 * Assigns the given role to the given user. This method assigns a user to a
	 * role specified by the given rolename. If the role does not exist, it is
	 * created.
	 * 
	 * @param user
	 * @param role
	 */
	public void assignRole(IUser user, String role) {
		// create role (if not yet created)
		createRole(role);
		// add user to that role
		getRole(role).addMember(user);
	}// end assignRole

	/**
	 * Assigns the given role to all given users. This method assigns every
	 * user to a role specified by the given rolename. If the role does not
	 * exist, it is created.
	 * 
	 * @param users
	 * @param roleName
	 */
	public void assignRoleToAll(Iterator users, String roleName) {
		// Each user goes through assignRole, so the role is created on the first user. An empty
		// iterator creates no role.
		while (users.hasNext()) {
			assignRole((IUser) users.next(), roleName);
		}
	}

	/**
	 * Changes the given user to another role. This method removes the given
	 * user from the given old role and adds him to the given new role.
	 * 
	 * @param user
	 *            the user to be moved to a new role.
	 * @param oldRole
	 *            the role the user is removed from.
	 * @param newRole
	 *            the role the user is added to.
	 */
	public void changeToRole(IUser user, String oldRole, String newRole) {
		// Removal comes first. If oldRole does not exist, getRole throws and the user is not added
		// to newRole. A missing newRole is created.
		removeFromRole(user, oldRole);
		assignRole(user, newRole);
	}// end changeToRole

	/**
	 * Removes the given user from the given role. This method removes the user
	 * from the role.
	 * 
	 * @param user
	 *            the user to be removed.
	 * @param role
	 *            the role to be removed from.
	 */
	public void removeFromRole(IUser user, String role) {
		// Unlike assignRole, this does not create the role. An unknown name throws
		// NoSuchElementException.
		getRole(role).removeMember(user);
	}// end removeFromRole

	/**
	 * Removes all users from the role.
	 * 
	 * @param roleName
	 *            the role to be cleared.
	 */
	public void clearRole(String roleName) {
		// Throws NoSuchElementException for an unknown role name.
		getRole(roleName).clear();
	}// end clearRole

	/**
	 * Computes a random order for all members of the given role. This method
	 * randomizes the order of the given role.
	 * 
	 * @param role
	 */
	public void randomizeOrder(String role) {
		// Throws NoSuchElementException for an unknown role name.
		getRole(role).randomizeOrder();
	}// end randomizeOrder

	/**
	 * Returns the next user of the given role. This method returns the next
	 * user specified by his relative position in the role specified by his
	 * rolename.
	 * 
	 * @param user
	 * @param roleName
	 * @return the next user in the given role.
	 * @exception NoSuchElementException
	 *                is thrown if no role with the given rolename exists.
	 */
	public IUser nextRoleMember(IUser user, String roleName)
			throws NoSuchElementException {
		return getRole(roleName).nextRoleMember(user);
	}// end nextRoleMember

	/**
	 * Returns the next user of the given role.
	 * 
	 * @param roleName
	 * @return IUser of the next role member of the role
	 * @exception NoSuchElementException
	 *                is thrown if no role with the given rolename exists.
	 */
	public IUser nextRoleMember(String roleName) throws NoSuchElementException {
		return getRole(roleName).nextRoleMember();
	}

	/**
	 * Returns the next online user of the given role. This method returns the
	 * next currently online user of the role specified by his rolename.
	 * 
	 * @param user
	 *            the current role member
	 * @param roleName
	 *            the rolename
	 * @return the next user which is currently online.
	 * @exception NoSuchElementException
	 *                is thrown if no role with the given rolename exists.
	 */
	public IUser nextOnlineRoleMember(IUser user, String roleName)
			throws NoSuchElementException {
		return getRole(roleName).nextOnlineRoleMember(user);
	}// end nextOnlineRoleMember

	/**
	 * Returns the next online user of the given role.
	 * 
	 * @param roleName
	 *            the rolename
	 * @return IUser of the next currently online role member.
	 * @exception NoSuchElementException
	 *                is thrown if no role with the given rolename exists.
	 */
	public IUser nextOnlineRoleMember(String roleName)
			throws NoSuchElementException {
		return getRole(roleName).nextOnlineRoleMember();
	}

	/**
	 * Returns the first user of the given role. This method returns the user at
	 * the first position in the role.
	 * 
	 * @param roleName
	 *            the rolename
	 * @return IUser of the first role member.
	 * @exception NoSuchElementException
	 *                is thrown if no role with the given rolename exists.
	 */
	public IUser firstRoleMember(String roleName) throws NoSuchElementException {
		return getRole(roleName).firstRoleMember();
	}

	/**
	 * Returns the assigned user at the given role.
	 * 
	 * @param roleName
	 *            the role the assigned member is requested.
	 * @return the user assigned at the given role.
	 */
	public IUser getRoleMember(String roleName)
			throws NoSuchElementException, NoSuchElementException {
		// Throws NoSuchElementException for an unknown role name.
		return getRole(roleName).getRoleMember();
	}

	/**
	 * Checks if this role has anybody assigned.
	 * 
	 * @param roleName
	 *            the role name.
	 * @return true, if somebody is assigned at the given role, false otherwise.
	 */
	public boolean isRoleAssigned(String roleName) {
		// Unlike hasRole, an unknown role name throws NoSuchElementException instead of returning
		// false.
		return getRole(roleName).isRoleAssigned();
	}

	/**
	 * Returns a set with all rolenames. This method returns a set of all
	 * rolenames occurring in this role model. Every rolename is contained
	 * exactly one time.
	 * 
	 * @return a set of all rolenames.
	 */
	public Set getSetOfRolenames() {
		// This is a read-only live view of the table keys, not a copy, so roles created later
		// appear in it.
		return Collections.unmodifiableSet(getRolestable().keySet());
	}

	/**
	 * @see IRoleModel#getAllRoles()
	 */
	public List getAllRoles() {
		// Uses the roles of User.getCurrent().
		return getAllRoles(User.getCurrent());
	}

	/**
	 * Returns a list of the names of all roles that the given user is member
	 * of.
	 * 
	 * @param user
	 *            the user to check the roles of.
	 * @return a list of the names of all roles that the given user is member
	 *         of.
	 */
	public List getAllRoles(IUser user) {
		Iterator allRoleNames = this.getSetOfRolenames().iterator();

		// The result is a new Vector, so callers may change it. Names follow the Hashtable's
		// iteration order, not creation order.
		Vector userRoles = new Vector();
		while (allRoleNames.hasNext()) {
			String roleName = (String) allRoleNames.next();
			// The names come from the table itself, so hasRole finds each role here.
			if (hasRole(user, roleName))
				userRoles.add(roleName);
		}
		return userRoles;
	}

	/**
	 * Adds a RoleModelListener to this RoleModel.
	 * 
	 * @param listener
	 *            a RoleModelListener to add to this RoleModel.
	 */
	public void addRoleModelListener(RoleModelListener listener) {
		// Goes through the getter, while removeRoleModelListener below guards against a null
		// multicaster.
		getRoleEventMulticaster().addRoleModelListener((listener));
	}

	/**
	 * Removes a RoleModelListener from this RoleModel.
	 * 
	 * @param listener
	 *            a RoleModelListener to remove from this RoleModel.
	 */
	public void removeRoleModelListener(RoleModelListener listener) {
		if (roleEventMulticaster != null)
			roleEventMulticaster.removeRoleModelListener(listener);
	}

}// end class LocalRoleModel
