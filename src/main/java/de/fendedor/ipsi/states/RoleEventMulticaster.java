package de.fendedor.ipsi.states;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;

/**
 * EventMulticaster for RoleEvent objects. All roleEvents are multicasted using
 * this EventMulticaster.
 * 
 */
public class RoleEventMulticaster extends AbstractEventMulticaster {

	/**
	 * Adds the given listener to the list of listeners. The added listener is
	 * notified if a RoleEvent is fired.
	 * 
	 * @param listener
	 *            a listener which is notified if a RoleEvent is uttered.
	 */
	public void addRoleModelListener(RoleModelListener listener) {
		// The parameter is already typed RoleModelListener, so this test fails only for null. It
		// rejects null listeners with IllegalArgumentException.
		if (!(listener instanceof RoleModelListener)) {
			throw new IllegalArgumentException("listener must be a RoleModelListener");
		}
		addListener(listener);
	}

	/**
	 * Removes the given listener from the list of listeners. The removed
	 * listener is NOT notified if a RoleEvent is fired.
	 * 
	 * @param listener
	 *            a listener which is NOT notified if a RoleEvent is uttered.
	 */
	public void removeRoleModelListener(RoleModelListener listener) {
		// No type or null check here. Removal is left to the base multicaster.
		removeListener(listener);
	}

	/**
	 * Notifies the given RoleModelListener about the given role change.
	 * 
	 * @param l
	 *            the RoleModelListener to be notified concerning a change in
	 *            its roles.
	 * @param e
	 *            contains information about the role change.
	 */
	protected void notifyListener(Object l, EventObject e) {
		((RoleModelListener) l).roleChanged((RoleEvent) e);
	}
	
}// end class RoleEventMulticaster
