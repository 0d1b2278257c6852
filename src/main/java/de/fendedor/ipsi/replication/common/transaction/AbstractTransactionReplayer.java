package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replays slots of operations (per object) received from another node.
 */
public abstract class AbstractTransactionReplayer {
	
	
	
	private SlotOperationsMap toBeReplicated;
	private List affectedObjects;
	
	
	public AbstractTransactionReplayer() {
		this.toBeReplicated = null;
		this.affectedObjects = new ArrayList();
	}
	
	
	/**
	 * A complete Transaction has been received. Sets it as the current map
	 * and delegates to the strategy method.
	 */	
	public void completeTransactionReceived(SlotOperationsMap slotOperationsMap) {
		
		setCurrentOperationsMap (slotOperationsMap);
		
		doIt();
	}
	
	
	/**
	 * Strategy method: Do nothing or replay
	 */
	public abstract void doIt();
	

	
	
	protected SlotOperationsMap getCurrentOperationsMap() {
		return toBeReplicated;
	}
	
	
	protected void setCurrentOperationsMap(SlotOperationsMap slotOperationsMap) {
		this.toBeReplicated = slotOperationsMap;
		// Cleared for each received map, so notifyObjectChanges fires only the objects touched by
		// the current transaction.
		this.affectedObjects.clear();
	}
	
	/**
	 * Replay all SlotOperationLists
	 */
	protected void performOperations() {
		// Objects are replayed in the key-set order of a HashMap. That order follows hashing, not
		// the order in which objects were first operated on.
		for (Iterator i = getCurrentOperationsMap().getIDs().iterator(); i.hasNext();) {
			ObjectID oid = (ObjectID)i.next();
			SharedObject object = (SharedObject)ObjectReference.getObject(oid);

			// Added once per ID, because the map holds one list per object.
			affectedObjects.add(object);
			 
			SlotOperationsList sl = getCurrentOperationsMap().getOperations(oid);
			sl.doOperations(object);
				
		}
	}
	
	
	
	/**
	 * Meant to run after performOperations. Each affected object fires once, after all operations
	 * of the transaction are applied.
	 */
	protected void notifyObjectChanges() {
		for (int i = 0; i < affectedObjects.size(); i++) {
			SharedObject sharedObject = (SharedObject)affectedObjects.get(i);
			sharedObject.fireChanges();
		}
	}
	
}
