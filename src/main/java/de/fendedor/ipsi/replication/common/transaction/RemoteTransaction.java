/*
 * Carries a received SlotOperationsMap as a remote operation; doIt hands the map to the global
 * transaction handler, which forwards it to its replayer.
 */
package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.framework.TransactionHandler;
import de.fendedor.ipsi.messaging.IRemoteOperation;
import de.fendedor.ipsi.utils.Log;

/**
 * This class wraps the transaction replay.
 *
 */
public class RemoteTransaction implements IRemoteOperation {

	
	
	private SlotOperationsMap operationsMap;
	

	public RemoteTransaction(SlotOperationsMap slotOperationsMap) {
		super();
		this.operationsMap = slotOperationsMap;
	}
	
	
	/** Hands the received transaction to the local transaction handler. */
	public void doIt() {
		// Holding this monitor keeps the replay from overlapping a local doTransaction on the same
		// handler.
		synchronized (TransactionHandler.getHandler()) {
			Log.debug("Doing Remote Transaction");
			((AbstractTransactionHandler)TransactionHandler.getHandler()).completeTransactionReceived(operationsMap);
		}
		
	}

	public String getLogInfo() {
		return "doing transaction";
	}

}
