package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.replication.common.IOperation;
import de.fendedor.ipsi.replication.common.IOperationHandler;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.utils.IDGenerator;

/**
 * Records operations instead of executing them. Everything between the outermost begin and its
 * matching end goes into one map, which is broadcast once.
 */
public abstract class AbstractTransactionOperationCollector implements ITransactionProcessor, IOperationHandler {

	

	private SlotOperationsMap currentOperationsMap;
	private int nestingDepth;
	private IDGenerator idGenerator;
	
	
	public AbstractTransactionOperationCollector() {
		super();
		this.nestingDepth = 0;
		this.idGenerator = new IDGenerator();
		idGenerator.setHandleName("tID:");
	}
	
	
	/**
	 * DoOperations just affect the current log. The operation is not executed at all.
	 */
	public void doOperation(SharedObject sharedObject, IOperation operation) {
		
		
		// Operations outside a begin/end pair are rejected here, not executed.
		if (currentOperationsMap == null) {
			throw new RuntimeException("No Transaction defined");
		}
		currentOperationsMap.addOperation(sharedObject, operation);
		
	}
	
	
	/**
	 * Begin upper most transaction: If this the upper most transaction
	 * create a new OperationsList
	 */
	public void beginTransaction() {
		nestingDepth++;
		// Only the outermost begin creates a map and draws a new transaction ID. Nested begins add
		// to the same map.
		if (currentOperationsMap == null) {
			currentOperationsMap = new SlotOperationsMap(idGenerator.createID());
		}
		
	}
	
	
	/**
	 * End upper most transaction: Broadcast the complete slot operations list
	 */
	public void endTransaction() {
		nestingDepth--;
		
		// Depth 0 means the outermost transaction has ended. Clearing the map afterwards makes the
		// next begin start a fresh map with a new ID.
		if (nestingDepth == 0) {
			broadcastSlotOperations(currentOperationsMap);
			currentOperationsMap = null;
		}
		
	}
	

	
	/** Broadcast the collected operations */
	public abstract void broadcastSlotOperations(SlotOperationsMap slotOperationsMap);
	
	
}
