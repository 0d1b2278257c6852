/*
 * Serves the active users model by forwarding every call to the shared object stored under its
 * fixed ID. Nothing is cached, so each call looks the object up again and always sees the current
 * shared instance.
 */
package de.fendedor.ipsi.framework.user.common;

import de.fendedor.ipsi.framework.IActiveUsersModel;
import de.fendedor.ipsi.framework.ObjectChangeListener;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.user.DefaultGroup;
import de.fendedor.ipsi.user.IGroup;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Active users model over the shared MBActiveUsersModelObject stored under its UNIQUE_ID.
 */
public class MBActiveUsersModel implements IActiveUsersModel {
	private MBActiveUsersModelObject getObject() {
		return (MBActiveUsersModelObject) ObjectReference.getObject(MBActiveUsersModelObject.UNIQUE_ID);
	}

	public Set getActiveUsers() {
		// Copies the shared collection into a new set, so callers can change the result without
		// touching the replicated slot; duplicates collapse.
		return new HashSet((Collection) getObject().get(MBActiveUsersModelObject.ACTIVE_USERS_SLOT));
	}

	public IGroup getAllUsersGroup() {
		// A new group on every call, holding only the users active at that moment.
		DefaultGroup group = new DefaultGroup();
		group.addMembers(getActiveUsers(), false);
		return group;
	}

	public Object get(String name) {
		return getObject().get(name);
	}

	public void set(String name, Object value) {
		getObject().set(name, value);
	}

	public void addObjectChangeListener(ObjectChangeListener listener) {
		getObject().addObjectChangeListener(listener);
	}

	public void removeObjectChangeListener(ObjectChangeListener listener) {
		getObject().removeObjectChangeListener(listener);
	}
}
