package de.fendedor.ipsi.replication.client.transaction;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.TransactionHandler;
import de.fendedor.ipsi.replication.client.ClientObjectManager;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionReplayer;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsList;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsMap;
import de.fendedor.ipsi.utils.Log;

import java.util.ArrayList;

class ClientTransactionReplayer extends AbstractTransactionReplayer
{

    /**
     * currentTID stays set after a transaction completes; a null operations map, not currentTID,
     * means no transaction is open.
     */
    private String currentTID = null;
    private ArrayList followingParts = new ArrayList();

    public ClientTransactionReplayer()
    {
        super();
    }

    /**
     * Handles a newly received part of a transaction. The first part of a
     * transaction lists the IDs of the following parts; those of objects
     * known to this client are awaited. The transaction is performed once
     * no awaited parts are left.
     * 
     * @param operationsList
     * @param followingIDs
     */
    public void addTransactionPart(SlotOperationsList operationsList,
            ObjectID[] followingIDs)
    {
        ObjectID objectID = operationsList.getObjectID();
        String transactionID = operationsList.getTransactionID();

        // Only the first part's followingIDs are used. Later parts of the same transaction just
        // remove their own ID.
        if (getCurrentOperationsMap() == null)
        {
            currentTID = transactionID;
            setCurrentOperationsMap(new SlotOperationsMap(currentTID));
            followingParts.clear();

            ClientObjectManager objectManager = (ClientObjectManager) ObjectReference
                    .getHandler();
            // Add all follow up parts that are present in the system
            for (int i = 0; i < followingIDs.length; i++)
            {
                ObjectID followingID = followingIDs[i];
                // Parts are awaited only for known IDs, including IDs recorded as missing.
                boolean known = objectManager.isKnown(followingID);
                if (known)
                    followingParts.add(followingID);
            }
        }
        else
        {
            // Removes one occurrence; an ID that is not awaited leaves the list unchanged.
            followingParts.remove(objectID);
        }

        // Same transaction -> store operations, perform when no parts are pending
        if (currentTID.equals(transactionID))
        {
            storeOperations(objectID, operationsList);
            // Example: followingIDs {A, B}, both known. The transaction runs once the parts for A
            // and B have arrived. If neither is known, it runs right after the first part.
            if (followingParts.isEmpty())
            {
                doIt();
                // Clearing the map makes the next part open a new transaction.
                setCurrentOperationsMap(null);
            }
        }
        else
        {
            // A new transaction started before the old one was complete:
            // drop the old one and start over with this part
            Log.debug("Got operations with a new transactionID "
                    + transactionID + " (old " + currentTID + ")",
                    new IllegalStateException(
                            "Missmatching subsequent transactionparts"));
            Log.debug("Ignoring the old ones");
            setCurrentOperationsMap(null);
            // The map is now null, so this part is handled as the first part of its own
            // transaction and cannot recurse again.
            addTransactionPart(operationsList, followingIDs);
        }
    }

    /**
     * Stores the operations of one object in the current operations map.
     * 
     * @param objectID
     * @param operationsList
     */
    protected void storeOperations(ObjectID objectID,
            SlotOperationsList operationsList)
    {
        // Requires an open transaction, that is, a non-null current operations map.
        getCurrentOperationsMap().addOperations(objectID, operationsList);
    }

    /**
     * executes the transaction.
     */
    public void doIt()
    {
        // Locks the global transaction handler so that replay does not interleave with other code
        // synchronizing on it.
        synchronized (TransactionHandler.getHandler())
        {
            performOperations();
            notifyObjectChanges();
        }
    }

}
