package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.IGroup;
import de.fendedor.ipsi.user.IUser;

import java.util.NoSuchElementException;

/**
 * <p>Like a
 *    <code>de.fendedor.ipsi.user.IGroup</code>
 * abstraction, an <code>IRole</code> manages a <em>user</em>s role. Typically,
 * an
 *    <code>IRole</code>
 * is used to map <em>device</em> settings to
 *    <code>IUser</code>
 * s. This is a fully functional
 *    <code>de.fendedor.ipsi.user.IGroup</code>,
 * redefining some operations.
 *
 * @see de.fendedor.ipsi.user.IGroup
 *
 */
public interface IRole extends IGroup
{
  /**
   * <p>Sets an <code>IRole</code> to be either exclusive or not.
   *
   * @param exclusive
   */
  void setExclusive(boolean exclusive);

  /**
   * <p>Checks wether an <code>IRole</code> is exclusive.
   *
   * @return true - if the <code>IRole</code> is exclusive, false - otherwise.
   */
  boolean isExclusive();

  /**
   * <p>Clears an <code>IRole</code>.
   */
  void clear();

  /**
   * @throws UnsupportedOperationException
   */
  IUser getRoleMember() throws UnsupportedOperationException;

  /**
   * @param roleName
   */
  boolean equals(String roleName);

  /**
   * <p>Returns next online role member after a specified <code>IUser</code>.
   *
   * @param learner an <code>IUser</code>
   *
   * @throws NoSuchElementException
   */
  IUser nextOnlineRoleMember(IUser learner) throws NoSuchElementException;

  /**
   * <p>Returns the next role member after a specified <code>IUser</code>.
   *
   * @param learner an <code>IUser</code>
   *
   * @return next <code>IUser</code> after a specified <code>IUser</code>
   *         <code>learner</code>
   *
   * @throws NoSuchElementException
   */
  IUser nextRoleMember(IUser learner) throws NoSuchElementException;

  /**
   * <p>Returns next <em>online</em> <code>IUser</code> after
   *    the last returned member.
   *
   * @return next online <code>IUser</code> member
   *
   * @throws NoSuchElementException
   */
  IUser nextOnlineRoleMember() throws NoSuchElementException;

  /**
   * <p>Returns next <code>IUser</code> after
   *    the last returned member.
   *
   * @return next <code>IUser</code> member
   *
   * @throws NoSuchElementException
   */
  IUser nextRoleMember() throws NoSuchElementException;

  /**
   * @throws NoSuchElementException
   */
  IUser firstRoleMember() throws NoSuchElementException;

  /**
   * <p>Determines a random order of the <code>IUser</code>
   *
   * @see de.fendedor.ipsi.user.IUser
   */
  void randomizeOrder();

  /**
   * Returns a Boolean object rather than a primitive; in LocalRole it is true as soon as the role
   * has at least one member, whether or not that member is online.
   */
  Boolean isRoleAssigned();

  /**
   * <p>Checks wether a specified <code>IUser</code> is assigned this role.
   *
   * @param i an <code>IUser</code>
   */
  Boolean isAssigned(IUser i);

	/**
	 * @param logicalName
	 */
	public void setLogicalName(String logicalName);
  
	/**
	 * The logical name is kept apart from the group name: LocalRole.equals(String) compares
	 * getName only, and the logical name stays null until setLogicalName is called.
	 */
	public String getLogicalName();
  
  
}
