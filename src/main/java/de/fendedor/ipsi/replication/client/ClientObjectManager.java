package de.fendedor.ipsi.replication.client;

import de.fendedor.ipsi.replication.common.IObjectManager;
import de.fendedor.ipsi.replication.common.IReplicationHandler;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.transaction.ITransactionProcessor;
import de.fendedor.ipsi.utils.Log;

import java.util.Collection;
import java.util.HashMap;

/**
 * Client side manager of shared objects. It keeps the created or replicated
 * shared objects by their ID and requests unknown objects from the server.
 * References to shared objects are realized by their ObjectID.
 */
public class ClientObjectManager implements IObjectManager
{

    /**
     * Each ID maps either to its SharedObject or to MissingObject.NULL, which marks an ID the
     * server could not supply so it is not asked for again.
     */
    private IDToObjectMap idToObjectMap = new IDToObjectMap();

    private ITransactionProcessor transactionProcessor;
    private IReplicationHandler replicationHandler;

    public ClientObjectManager(ITransactionProcessor transactionProcessor,
            IReplicationHandler replicationHandler)
    {
        this.transactionProcessor = transactionProcessor;
        this.replicationHandler = replicationHandler;
    }

    /**
     * The operations handler is set even when the ID is already known; in that case the earlier
     * instance stays in the map and this one is not stored.
     */
    public void storeObject(SharedObject sharedObject)
    {
        sharedObject.setOperationsHandler(transactionProcessor);
        ObjectID objectID = sharedObject.getObjectID();

        if (idToObjectMap.contains(objectID))
        {
            Log.debug("Already known: " + objectID);
        }
        else
        {
            idToObjectMap.put(objectID, sharedObject);
        }
    }

    public void createObject(SharedObject object)
    {
        ObjectID objectID = replicationHandler.createReplicatedObject(object);
        object.setObjectID(objectID);
        storeObject(object);
    }

    public void resolveAll(Collection ids)
    {
    }

    /**
     * Turns a SharedObject into its ObjectID; every other value passes through unchanged.
     */
    public Object getReference(Object object)
    {
        if (object instanceof SharedObject)
        {
            return ((SharedObject) object).getObjectID();
        }
        else
        {
            return object;
        }
    }

    /**
     * Counterpart of getReference. An unknown ID is requested from the server at most once; values
     * that are not IDs are returned as they are.
     */
    public Object getObject(Object reference)
    {
        if (reference instanceof ObjectID)
        {
            ObjectID objectID = (ObjectID) reference;
            Object sharedObject = idToObjectMap.get(objectID);
            // check if we already have the object
            if (sharedObject == null)
            {
                // we don't have the object -> try registering for the object
                sharedObject = replicationHandler.registerForObject(objectID);

                // if there is no object on the server either -> register it as
                // MissingObject
                if (sharedObject == null)
                {
                    // With ReplicationModule as handler, an interrupted request also returns null,
                    // so it is recorded as missing here as well.
                    idToObjectMap.put(objectID, MissingObject.NULL);
                }

                return sharedObject;
            }
            else
            {
                // known to be missing -> return null
                if (sharedObject instanceof MissingObject)
                {
                    return null;
                }
                // otherwise return the object
                else
                {
                    return sharedObject;
                }
            }
        }
        else
        {
            return reference;
        }
    }

    /**
     * Also true for IDs recorded as missing, because only the key is checked.
     */
    public boolean isKnown(ObjectID objectID)
    {
        return idToObjectMap.contains(objectID);
    }

    /**
     * A plain HashMap with strong references, and entries are never
     * removed.
     */
    private static class IDToObjectMap
    {
        private HashMap idToObjectMap = new HashMap();

        public void put(ObjectID id, SharedObject object)
        {
            idToObjectMap.put(id, object);
        }

        /**
         * The two put overloads limit values to SharedObject or MissingObject.
         */
        public void put(ObjectID id, MissingObject object)
        {
            idToObjectMap.put(id, object);
        }

        public boolean contains(ObjectID id)
        {
            return this.idToObjectMap.containsKey(id);
        }

        public Object get(ObjectID id)
        {
            return idToObjectMap.get(id);
        }
    }

    /**
     * Sentinel for IDs the server had no object for; callers check only its type.
     */
    private static class MissingObject
    {
        static MissingObject NULL = new MissingObject();
    }
}
