/*
 * Runs local transactions and routes received ones. doTransaction wraps the transaction body
 * between the collector's beginTransaction and endTransaction. Operations that shared objects
 * perform inside the body are therefore logged rather than executed, and they are broadcast when
 * the outermost transaction ends. Received operation maps go to the replayer.
 */
package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.framework.ITransactionHandler;
import de.fendedor.ipsi.framework.Transaction;

/**
 * Subclasses define what operations are to be performed based on transactions.
 *
 */
public class AbstractTransactionHandler implements ITransactionHandler {

	private AbstractTransactionOperationCollector transactionProcessor;
	private AbstractTransactionReplayer transactionReplayer;
	
	
	public ITransactionProcessor getTransactionProcessor() {
		return transactionProcessor;
	}
	
	
	public AbstractTransactionHandler(AbstractTransactionOperationCollector transactionOperationCollector, AbstractTransactionReplayer transactionReplayer) {
		this.transactionProcessor = transactionOperationCollector;
		this.transactionReplayer = transactionReplayer; 
	}
	
	/**
	 * execute a transaction.
	 */
	public Transaction doTransaction(Transaction transaction, boolean inclusive) {
		// When this handler is the one returned by TransactionHandler.getHandler(),
		// RemoteTransaction locks the same monitor, so local transactions and remote replays do
		// not interleave.
		synchronized (this) {
			transactionProcessor.beginTransaction();
			try {
				transaction.txBody();
			} finally {
				// Runs even if txBody throws, which keeps the collector's nesting depth balanced;
				// otherwise the depth would never return to zero and later transactions would
				// never broadcast.
				transactionProcessor.endTransaction();
			}
		}
		return transaction;
		
	}
	
	
	/** a complete transaction has been received */
	public void completeTransactionReceived(SlotOperationsMap operationsMap) {
		transactionReplayer.completeTransactionReceived(operationsMap);
	}
	
	public AbstractTransactionReplayer getTransactionReplayer() {
		return transactionReplayer;
	}
	
}
