/*
 * Defines the single replicated object that holds the active users under a fixed ID, and derives
 * the IDs under which shared users are stored.
 */
package de.fendedor.ipsi.framework.user.common;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedCollection;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.user.IUser;

import java.util.Map;

/**
 * The shared object behind MBActiveUsersModel, stored under UNIQUE_ID. Its slot "activeUsers"
 * holds the active users.
 */
public class MBActiveUsersModelObject extends SharedObject {
	public static final ObjectID UNIQUE_ID = new ObjectID("MBActiveUsersModel");

	public static final String ACTIVE_USERS_SLOT = "activeUsers";

	public MBActiveUsersModelObject(ObjectID id) {
		super(id);
	}

	/**
	 * Used when a replica is built.
	 */
	public MBActiveUsersModelObject(ObjectID id, Map slots) {
		super(id, slots);
	}

	protected void initializeSlots() {
		// Each new instance starts with an empty shared collection in the active users slot.
		newSlot(ACTIVE_USERS_SLOT, new SharedCollection());
	}

	/**
	 * @return the ID of the shared user with the given login handle
	 */
	public static ObjectID getIDFor(String loginHandle) {
		// For handle "guest" the ID is the prefix directly followed by "guest", with no separator.
		return new ObjectID(IUser.SHARED_USER_IDPREFIX + loginHandle);
	}
}
