/*
 * Carries the server's reply to a user creation request back under the request's own
 * request/response and connection IDs. A User travels as a full replica, and any other user only
 * as its UID, which getUser resolves on the receiving side through UserManager.
 */
package de.fendedor.ipsi.framework.user.common;

import de.fendedor.ipsi.replication.common.SharedObjectReplication;
import de.fendedor.ipsi.replication.common.messages.AbstractRequestResponseMessage;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

/**
 * Answer to a CreateUserMsg. As in LoginAckMsg, a replicated User is sent in full, any other user
 * only as its UID.
 */
public class CreateUserAckMsg extends AbstractRequestResponseMessage {
	private SharedObjectReplication userReplicator;
	private Object userID;

	public CreateUserAckMsg(CreateUserMsg request, IUser user) {
		setRequestResponseID(request.getRequestResponseID());
		setConnectionID(request.getConnectionID());
		// A null user leaves both fields null, so getUser then returns null.
		if (user instanceof User)
			userReplicator = new SharedObjectReplication((User) user);
		else if (user != null)
			userID = user.getUID();
	}

	/**
	 * @return the created user, or null if none was created
	 */
	public IUser getUser() {
		if (userReplicator != null)
			return (User) SharedObjectReplication.toObject(userReplicator);
		else if (userID != null)
			return UserManager.getUserForUID(userID);
		return null;
	}
}
