/*
 * Groups one transaction's logged operations by target object ID, with one SlotOperationsList per
 * ID. During a local transaction the collector fills it through addOperation, then broadcasts it.
 * On the receiving side the replayer walks getIDs and replays each list onto the resolved object.
 * Every list shares the map's transaction ID.
 */
package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.replication.common.IOperation;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.utils.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

	/**
 * SlotOperationsMap contains a SlotOperationsList for every object that has been operated on
 * within a certain transaction.
 *
 */
public class SlotOperationsMap implements Serializable {

	private static final long serialVersionUID = 8632885657471624442l;
	
	
	private HashMap operationsPerObject;
	private String transactionID;
	
	
	public SlotOperationsMap(String transactionID) {
		super();
		this.transactionID = transactionID;
		this.operationsPerObject = new HashMap();
	}
	
	
	public void addOperation(SharedObject sharedObject, IOperation operation) {
		// Goes through getOperations, so the first operation on an object creates its list.
		getOperations(sharedObject.getObjectID()).add(operation);
		
	}
	
	
	public void addOperations(ObjectID objectID, SlotOperationsList slotOperationsList) {
		// put replaces any list already stored under this ID; the old list is only logged, so its
		// operations are dropped from the map.
		Object existingSlotOperationsList = operationsPerObject.put(objectID, slotOperationsList);
		if (existingSlotOperationsList != null) {
			Log.debug("AMBIGUE INFORMATION: I GOT TWO SLOTOPERATIONLIST FOR THE SAME OBJECTID " + ObjectReference.getObject(objectID));
			Log.debug("--> New: " + slotOperationsList);
			Log.debug("--> Old: " + existingSlotOperationsList);
		}
	}
	
	public String getTransactionID() {
		return transactionID;
	}
	
	/**
	 * Lazily creates and stores an empty list, so a plain lookup adds an entry; isEmpty and
	 * cleanUp remove such empty lists later.
	 */
	public SlotOperationsList getOperations(ObjectID objectID) {
		SlotOperationsList slotOperationsList = (SlotOperationsList)operationsPerObject.get(objectID);
		if (slotOperationsList == null) {
			slotOperationsList = new SlotOperationsList(objectID, transactionID);
			operationsPerObject.put(objectID, slotOperationsList);
		}
		return slotOperationsList;
	}
	
	
	
	public boolean isEmpty() {
		cleanUp();
		return operationsPerObject.isEmpty();
	}
	
	public Set getIDs() {
		return operationsPerObject.keySet();
	}
	
	public void cleanUp() {
		// Removing through the iterator rather than the map avoids a
		// ConcurrentModificationException while scanning the key set.
		for (Iterator i = operationsPerObject.keySet().iterator(); i.hasNext();) {
			ObjectID objectID = (ObjectID)i.next();
			SlotOperationsList slotOperationsList = (SlotOperationsList)operationsPerObject.get(objectID);
			if (slotOperationsList.isEmpty()) {
				i.remove();
			}
		}
	}
	
}
