package de.fendedor.ipsi.states;

import java.util.EventObject;

/**
 * Event object that signals a change within an IRoleModel.
 * 
 */
public class RoleEvent extends EventObject {

	public static final int ROLE_LIST_CHANGED = 0;

	public static final int ROLE_MEMBERS_CHANGED = 1;

	/**
	 * The constructor always overwrites this default with the given type.
	 */
	int type = ROLE_LIST_CHANGED;

	/**
	 * May be null if the constructor was given null.
	 */
	IRole role = null;

	/**
	 * Returns the type attribute of this object.
	 * 
	 * @return the type attribute of this object.
	 */
	public int getType() {
		return type;
	}// end getType

	/**
	 * The constructor.
	 * 
	 * @param source
	 *            this object as source.
	 * @param theType
	 *            the type of this object.
	 * @param theRole
	 *            the role in which an event occurred.
	 */
	public RoleEvent(Object source, int theType, IRole theRole) {
		super(source);
		type = theType;
		role = theRole;
	} // end RoleEvent

	/**
	 * Returns the IRoleModel-object, on which changes are occurred.
	 * 
	 * @return the IRoleModel-object, on which changes are occurred.
	 */
	public IRoleModel getRoleModel() {
		// The cast holds only when the event was created with an IRoleModel as source. Any other
		// source throws ClassCastException.
		return (IRoleModel) getSource();
	}// end getRoleModel

	/**
	 * Returns the role in which a change occurred.
	 * 
	 * @return the role object in which a change occurred.
	 */
	public IRole getRole() {
		return role;
	}// end getRole

}// end class RoleEvent
