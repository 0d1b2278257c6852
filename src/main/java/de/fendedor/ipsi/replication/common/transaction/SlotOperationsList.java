/*
 * Records, in order, the operations one transaction applied to one shared object, and replays them
 * onto an object in that order. SlotOperationsMap.getOperations creates the instances and stamps
 * each with the map's transaction ID. They are serializable so they can travel to other nodes
 * inside a map.
 */
package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.replication.common.IOperation;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A SlotOperationsList is capable of tracking operations (adding and playback) for one Object.
 *
 */
public class SlotOperationsList implements Serializable {

	private static final long serialVersionUID = 5395905821503712460l;
	
	private ArrayList operations;
	private ObjectID objectID;
	private String transactionID;
	
	
	public SlotOperationsList(ObjectID objectID, String transactionID) {
		super();
		this.operations = new ArrayList();
		this.objectID = objectID; 
		this.transactionID = transactionID;
	}
	
	
	public ObjectID getObjectID() {
		return objectID;
	}
	
	public String getTransactionID() {
		return transactionID;
	}

	

	public void add(IOperation operation) {
		operations.add(operation);
	}
	
	public boolean isEmpty() {
		return operations.isEmpty();
	}
	
	/**
	 * Applies each recorded operation through SharedObject.doOperation in insertion order; the
	 * target is supplied by the caller and is not checked against objectID.
	 */
	public void doOperations(SharedObject object) {
		
		for (int i = 0; i < operations.size(); i++) {
			IOperation operation = (IOperation)operations.get(i); 
			
			object.doOperation(operation);
			
		}
		
	}



	/**
	 * Each operation is followed by a comma, so two operations give "SlotOperationsList (tID:...)
	 * [a,b,]".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SlotOperationsList" + " (tID:" + transactionID + ") [");
		for (int i = 0; i < operations.size(); i++) {
			IOperation operation = (IOperation)operations.get(i);
			buffer.append(operation.toString()).append(",");
		}
		buffer.append("]");
		return buffer.toString();
	}
	
}
