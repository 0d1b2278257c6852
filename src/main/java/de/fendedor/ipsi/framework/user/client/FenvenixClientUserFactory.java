package de.fendedor.ipsi.framework.user.client;

import de.fendedor.ipsi.framework.ActiveUsersModel;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.user.common.CreateUserAckMsg;
import de.fendedor.ipsi.framework.user.common.CreateUserMsg;
import de.fendedor.ipsi.framework.user.common.MBActiveUsersModel;
import de.fendedor.ipsi.framework.user.common.MBActiveUsersModelObject;
import de.fendedor.ipsi.framework.user.common.User;
import de.fendedor.ipsi.messaging.IRemoteOperation;
import de.fendedor.ipsi.messaging.IRemoteOperationService;
import de.fendedor.ipsi.messaging.RemoteOperationService;
import de.fendedor.ipsi.replication.client.AbstractClientModule;
import de.fendedor.ipsi.replication.common.IObjectManager;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.IUserFactory;
import de.fendedor.ipsi.user.UserFactory;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.utils.Log;
import de.fraunhofer.ipsi.agilo.common.message.filter.Filters;
import de.fraunhofer.ipsi.agilo.common.message.filter.IMessageFilter;

import java.util.Collection;
import java.util.HashMap;

/**
 * Class that implements the {@link IUserFactory} which is used by the IPSI
 * framework to create {@link User} instances and to register them there.
 * 
 * This implementation uses the messaging to register a user at the server and
 * to retrieve the valid {@link User} instance.
 */
public class FenvenixClientUserFactory extends AbstractClientModule implements
		IUserFactory {

	public final static String MODULE_NAME = "userFactoryModule";

	/**
	 * Creates a {@link UserFactory} that is responsible for creating new user
	 * accounts.
	 */
	public FenvenixClientUserFactory() {
		// Constructing an instance registers it as the global factory, so the most recently
		// constructed instance is the one used.
		UserFactory.setFactory(this);
	}

	/**
	 * This module shall not respond to messages yet.
	 * 
	 * @return no filter
	 */
	protected IMessageFilter createMessageFilter() {
		return Filters.NONE_FILTER;
	}

	public IUser createUser(String loginHandle) {
		// The login handle also serves as the first name, and the last name is empty.
		return this.createUser(loginHandle, loginHandle, "");
	}

	public IUser getUser(String loginHandle) {
		// Looks the user up by the ID derived from the login handle. The result is null when no
		// object is stored under that ID.
		return (IUser) ObjectReference.getObject(MBActiveUsersModelObject.
				getIDFor(loginHandle));
	}

	public IUser createUser(String loginHandle, String firstName,
			String lastName) throws IllegalArgumentException {
		CreateUserMsg createUserMsg =
				new CreateUserMsg(loginHandle, firstName, lastName);
		// A fresh request-response ID lets the reply be matched to this request.
		createUserMsg.setRequestResponseID(IDGenerator.newID());
		try {
			CreateUserAckMsg response =
					(CreateUserAckMsg) getConnection().sendRequestAndWait(
							createUserMsg);
			return response.getUser();
		} catch (InterruptedException ie) {
			Log.debug("Interrupted", ie);
		}
		// Reached only when the wait is interrupted, so an interrupted request yields null instead
		// of a user.
		return null;
	}

	/**
	 * Returns true iff a login handler of a user is already registered at the
	 * system
	 * 
	 * @param login
	 *            handler to check
	 * @return true iff a user can login with this login handler
	 */
	public boolean userExists(String login) {
		// Existence means the user can be found through the active users model, with no round trip
		// to the server.
		return getUser(login) != null;
	}

	/**
	 * To be used for local testing and in JUnit tests. We need this object to
	 * run even without a consistent database in the background!!!
	 */
	public static void setupLocalReplicationTestEnvironment() {
		/*
		 * We register a new Object Manager for the Object Reference to work.
		 */
		IObjectManager objectManager = new IObjectManager() {

			private HashMap idToOMap = new HashMap();

			private IDGenerator idGenerator = new IDGenerator();

			public void storeObject(SharedObject object) {
				idToOMap.put(object.getObjectID(), object);
			}

			public void createObject(SharedObject object) {
				// Every created object gets a new ID. storeObject keeps one entry per ID, so
				// storing again under the same ID replaces the earlier object.
				object.setObjectID(new ObjectID(idGenerator.createID()));
				this.storeObject(object);
			}

			public void resolveAll(Collection ids) {
				// don't do anything here.
			}

			// Values that are not shared objects pass through unchanged. A string therefore
			// round-trips through getReference and getObject as itself, and a shared object
			// round-trips by its ID.
			public Object getReference(Object object) {
				if (object instanceof SharedObject) {
					return ((SharedObject) object).getObjectID();
				} else {
					return object;
				}
			}

			public Object getObject(Object reference) {
				// An ObjectID that was never stored resolves to null.
				if (reference instanceof ObjectID) {
					return this.idToOMap.get(reference);
				} else {
					return reference;
				}
			}

		};

		ObjectReference.setHandler(objectManager);

		// we need to init remote messages...
		IRemoteOperationService messageService = new IRemoteOperationService() {

			// The operation runs at once in the caller's thread, with no messaging in between.
			public void send(IRemoteOperation remoteOperationMessage) {
				// do it immediately!!!!!
				remoteOperationMessage.doIt();
			}

		};

		RemoteOperationService.setMessagingService(messageService);

		/*
		 * Additionally we setup up the IPSI framework so that it is ready to
		 * run.
		 */
		new MBActiveUsersModelObject(MBActiveUsersModelObject.UNIQUE_ID);
		ActiveUsersModel.setModel(new MBActiveUsersModel());
	}

}
