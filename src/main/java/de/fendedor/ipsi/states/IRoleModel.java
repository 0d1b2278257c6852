package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.IUser;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * <code>IRole</code>s manage implement role mappings, computed by
 *    <code>IRoleState</code>s at runtime.
 * Offers algorithms for role-dependent selection of the <em>issuing</em>
 * <code>IUser</code>.
 *
 * @see de.fendedor.ipsi.user.IUser
 * @see de.fendedor.ipsi.states.IRole
 * @see de.fendedor.ipsi.states.IRoleState
 */
public interface IRoleModel
{
  /**
   * @param roleName
   * @return true if such a role already exists
   */
  boolean existsRole(String roleName);

  /**
   * Create a new Role.
   *
   * @param roleName
   */
  IRole createRole(String roleName);

  /**
   * @param roleName
   * @return Returns the created role
   */
  IRole createRole(String roleName, boolean exclusive);

  /**
   * @param user
   * @param roleName
   */
  boolean hasRole(IUser user, String roleName);

  /**
   * @param user
   * @param roleName
   */
  void assignRole(IUser user, String roleName);

  /**
   * @param user
   * @param oldRoleName
   * @param newRoleName
   */
  void changeToRole(IUser user, String oldRoleName, String newRoleName);

  /**
   * Removes the role "roleName" from given user
   *
   * @param user The user
   * @param roleName The name of the role
   */
  void removeFromRole(IUser user, String roleName);

  /**
   * <p>Clears the role <code>roleName</code>.
   *
   * @param roleName
   */
  void clearRole(String roleName);

  /**
   * <p>Determines a random <code>IUser</code> order for a specified
   * <em>role</em> (<code>roleName</code>).
   *
   * @param roleName
   *
   * @see de.fendedor.ipsi.user.IUser
   */
  void randomizeOrder(String roleName);

  /**
   * <p>Returns next <em>online</em> role member for a specified
   * <code>IUser</code> after
   *    <code>user</code>
   * is done with a role (<code>roleName</code>).
   *
   * @param user the <code>IUser</code> that is done with the role
   * @param roleName the role
   *
   * @return next <em>online</em> role member.
   *
   * @throws NoSuchElementException
   */
  IUser nextOnlineRoleMember(IUser user, String roleName) throws NoSuchElementException;

  /**
   * @param roleName a role name
   *
   * @return next <em>online</em> role member for the specified
   * <code>roleName</code>
   *
   * @throws NoSuchElementException
   */
  IUser nextOnlineRoleMember(String roleName) throws NoSuchElementException;

  /**
   * <p>Returns next role member for a specified <code>IUser</code> after
   *    <code>user</code>
   * is done with a role (<code>roleName</code>).
   *
   * @param user the <code>IUser</code> that is done with the role
   * @param roleName the role
   *
   * @return next role member.
   *
   * @throws NoSuchElementException
   */
  IUser nextRoleMember(IUser user, String roleName) throws NoSuchElementException;

  /**
   * <p>Returns next role member for the specified <code>roleName</code>.
   *
   * @param roleName the role's name
   *
   * @return next role member for the specified <code>roleName</code>.
   *
   * @throws NoSuchElementException
   */
  IUser nextRoleMember(String roleName) throws NoSuchElementException;

  /**
   * <p>Returns a role member for "roleName"
   *
   * @param roleName a role
   *
   * @return role member for "roleName"
   *
   * @throws UnsupportedOperationException
   * @throws NoSuchElementException
   *
   * @see de.fendedor.ipsi.user.IUser
   * @see de.fendedor.ipsi.states.IRole
   */
  IUser getRoleMember(String roleName) throws UnsupportedOperationException,
                                              NoSuchElementException;

  /**
   * <p>Returns first role member for a specified <code>roleName</code>
   *
   * @param roleName
   *
   * @return first role member
   *
   * @throws NoSuchElementException
   */
  IUser firstRoleMember(String roleName) throws NoSuchElementException;

  /**
   * <p>Retunrs <em>true</em> if the specified <code>roleName</code> is
   * assigned.
   *
   * @param roleName a role name
   */
  boolean isRoleAssigned(String roleName);

  /**
   * <p>Returns the corresponding <code>IRole</code>.
   *
   * @param roleName
   *
   * @see de.fendedor.ipsi.states.IRole
   */
  IRole getRole(String roleName);

  /**
   * @param roleModelListener
   */
  void addRoleModelListener(RoleModelListener roleModelListener);

  /**
   * @param roleModelListener
   */
  void removeRoleModelListener(RoleModelListener roleModelListener);

  /**
   * @return a Set of String (roleNames)
   * This set can be empty
   */
  Set getSetOfRolenames();

  /**
   * @return a List of all IRole
   */
  List getAllRoles();

  /**
   * @param i
   * @return a List of all IRoles of the user i
   */
  List getAllRoles(IUser i);
}
