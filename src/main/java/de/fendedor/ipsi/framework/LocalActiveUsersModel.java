/*
 * Local, unshared implementation of the active-users model, handed out as one lazily created
 * instance: users and the all-users group live in plain in-memory objects, the named get/set slots
 * hold nothing, and change listeners go to a multicaster.
 */
package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.user.DefaultGroup;
import de.fendedor.ipsi.user.IGroup;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

public class LocalActiveUsersModel implements IActiveUsersModel {
	
	private static LocalActiveUsersModel singleton = null;
	
	public static LocalActiveUsersModel getModel() {
		if(singleton==null)
			singleton = new LocalActiveUsersModel();
		return singleton;
	}
	
	
	private HashSet activeUsers = new HashSet();
	private DefaultGroup allUsersGroup = new DefaultGroup();
	/**
	 * Delivers each event to a listener through objectChanged; events must be ObjectChangeEvents
	 * and listeners ObjectChangeListeners, or the casts fail.
	 */
	private AbstractEventMulticaster eventMulticaster =
		new AbstractEventMulticaster() {
			protected void notifyListener(Object listener, EventObject event) {
				((ObjectChangeListener) listener).objectChanged(
					(ObjectChangeEvent) event);
			}
		};

	/**
	* @see de.fendedor.ipsi.framework.ISharedObject#get(java.lang.String)
	*/
	public Object get(String name) {
		return null;
	}

	/**
	* @see de.fendedor.ipsi.framework.ISharedObject#set(java.lang.String, java.lang.Object)
	*/
	public void set(String name, Object value) {
	}

	/**
	 * @see de.fendedor.ipsi.framework.IActiveUsersModel#getActiveUsers()
	 */
	public Set getActiveUsers() {
		// Returns the live set, not a copy, so callers' changes alter this model directly; nothing
		// in this class notifies listeners of them.
		return activeUsers;
	}

	/**
	 * @see de.fendedor.ipsi.framework.IActiveUsersModel#getAllUsersGroup()
	 */
	public IGroup getAllUsersGroup() {
		return allUsersGroup;
	}

	/**
	 * @see de.fendedor.ipsi.framework.ISharedObject#addObjectChangeListener(de.fendedor.ipsi.framework.ObjectChangeListener)
	 */
	public void addObjectChangeListener(ObjectChangeListener objectChangeListener) {
		eventMulticaster.addListener(objectChangeListener);
	}

	/**
	 * @see de.fendedor.ipsi.framework.ISharedObject#removeObjectChangeListener(de.fendedor.ipsi.framework.ObjectChangeListener)
	 */
	public void removeObjectChangeListener(ObjectChangeListener objectChangeListener) {
		eventMulticaster.removeListener(objectChangeListener);
	}

}
