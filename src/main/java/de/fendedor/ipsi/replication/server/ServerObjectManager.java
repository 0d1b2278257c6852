/*
 * Keeps the server's in-memory registry from ObjectID to SharedObject, backed by a persistency
 * manager. createObject assigns a fresh ID, registers the object and writes it to storage.
 * storeObject also installs the transaction processor as the object's operations handler, so later
 * changes are collected into transactions. resolve checks memory first and falls back to storage;
 * getReference and getObject convert between objects and IDs.
 */
package de.fendedor.ipsi.replication.server;

import de.fendedor.ipsi.replication.common.IObjectManager;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.transaction.ITransactionProcessor;
import de.fendedor.ipsi.replication.server.persistency.IPersistencyManager;
import de.fendedor.ipsi.utils.IDGenerator;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;
import de.fraunhofer.ipsi.fenvenix.common.util.ScopedKey;

import java.util.Collection;
import java.util.HashMap;

/**
 * The ObjectManager is responsible for mapping of object-id's and objects and vice versa.
 */
public class ServerObjectManager implements IObjectManager {

	
	/**
	 * Set by every constructor call, so the last instance built wins; it is null until one exists,
	 * which getManager and registerClientToObject rely on.
	 */
	private static ServerObjectManager manager;
	private ITransactionProcessor transactionProcessor;
	
	private IDGenerator idGenerator;
	private IPersistencyManager persistencyManager;
	private HashMap idToObjectMap;

	
	
	public static ServerObjectManager getManager() {
		return manager;
	}
	
	
	
	public ServerObjectManager(ITransactionProcessor transactionProcessor, IPersistencyManager persistencyManager) {

		this.persistencyManager = persistencyManager;
		this.transactionProcessor = transactionProcessor;
		
		idToObjectMap = new HashMap();

		manager = this;
		idGenerator = new IDGenerator();
		idGenerator.setHandleName("OID:");
	}
	
	/** 
	 * Assigns a new ID to the object, stores it and makes it persistent.
	 */
	public void createObject(SharedObject sharedObject) {
		
		// The ID must be assigned first, because storeObject ignores objects without one.
		sharedObject.setObjectID(new ObjectID(idGenerator.createID()));
		storeObject(sharedObject);
		makePersistent(sharedObject);
	}
	
	
	/**
	 * Stores the object in the internal data structures.<p>
	 * Used for manually registering objects.
	 */
	public void storeObject(SharedObject sharedObject) {

		ObjectID objectID = sharedObject.getObjectID();
		if (objectID == null) {
			// No ID, cannot be managed by ojbect manager
			return;
		}

		// Set even when the ID is already registered, so a duplicate instance still logs its
		// operations into transactions.
		sharedObject.setOperationsHandler(transactionProcessor);
		
		Object existingObject = idToObjectMap.get(objectID);
		// First registration wins: a second object with the same ID is not stored, and resolve
		// keeps returning the first.
		if (existingObject == null) {
			idToObjectMap.put(objectID, sharedObject);
		} 
	}
	
	



	public void resolveAll(Collection objectIDs) {
	}
	
	
	
	public IPersistencyManager getPersistencyManager() {
		return persistencyManager;
	}
	
	

	/**
	 * ensures that SharedObject is present on permanent storage
	 */
	public void makePersistent(SharedObject sharedObject) {
		persistencyManager.putObject(sharedObject);
	}


	
	public void removeObject(SharedObject sharedObject) {
		persistencyManager.removeObject(sharedObject);
		idToObjectMap.remove(sharedObject.getObjectID());
	}
	
	
	
	public SharedObject resolve(ObjectID objectID) {
		SharedObject obj = (SharedObject)idToObjectMap.get(objectID);
		if (obj == null) {
			// An object loaded from storage is returned but is neither cached in idToObjectMap nor
			// given the operations handler here.
			obj = persistencyManager.getObject(objectID);
		}
		return obj;
	}
	
	
    public Object getReference(Object object) {
        Object ref = object;
        if (object instanceof SharedObject) {
            
            SharedObject so = (SharedObject)object;
            
            ref = so.getObjectID();
            
        }
        return ref;
    }




    public Object getObject(Object reference) {
        Object object = reference;    
        if (reference instanceof ObjectID) {
            object = resolve((ObjectID)reference);
        }
        return object;
    }
    
    
    
    /**
     * Only when the object resolves is the connection recorded, under a "replicatedChannels"
     * scoped key built from the object's ID; otherwise null is returned.
     */
    public static SharedObject registerClientToObject(ObjectID objectID, String connectionID) {
    	
    	SharedObject sharedObject = getManager().resolve(objectID);
    	
    	if (sharedObject != null) {
    		ModuleRegistry.getClientRegistry().registerConnection(new ScopedKey("replicatedChannels", objectID.getId()), connectionID);
    	}
    	
    	return sharedObject;
    	
    }


}
