package de.fendedor.ipsi.replication.common.transaction;

import de.fendedor.ipsi.replication.common.IOperationHandler;

/**
 * When performed operations are registered for transactions 
 *
 */
public interface ITransactionProcessor extends IOperationHandler {

	/**
	 * Calls come in begin/end pairs, and pairs may nest.
	 */
	public void beginTransaction();
	public void endTransaction();
	
	
}
