package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.utils.Log;

/**
 * this singleton keeps one atomic Transaction handler 
 * 
 */
public class TransactionHandler {

	/** The standard key to reference the transaction handler. */
	public static final String TRANSACTIONHANDLER_KEY = 
		"ipsi.framework.transactionhandler";
		
	/** the single transaction handler **/
	private static ITransactionHandler handler;

	/*
	 * Do not allow instantiating this utility class.
	 */
	private TransactionHandler() {
		super();
	}

	/**
	 * Sets the static, single reference to the one TransactionHandler that
	 * is to be used.
	 * 
	 * @param h Implementation of a TransactionHandler
	 */
	public static void setHandler(ITransactionHandler h) {
		// Passing null makes the next getHandler call create a handler again.
		handler = h;
	}

	/**
	 * Return the implementation of a TransactionHandler, falling back to a
	 * local handler if none could be created.
	 * @return the singleton transaction handler. 
	 */
	public static ITransactionHandler getHandler() {
		// The handler is created on first use. A handler set through setHandler beforehand is used
		// instead.
		if (handler == null) {
			try {
				handler = 
					(ITransactionHandler) ImplementationsFactory.
						createFrameworkObject(ITransactionHandler.class.getName());
			} catch (IllegalArgumentException iae) {
				Log.fatal("No system property defined: " +
					TRANSACTIONHANDLER_KEY + ". " + "Using dummy implementation");
				// Only an IllegalArgumentException falls back to the local handler. Any other
				// failure from the factory propagates to the caller.
				handler = new LocalHandler();
			}
		}
		return handler;
	}

	public static Transaction doTransaction(Transaction transaction, boolean readOnly) {
		return getHandler().doTransaction(transaction, readOnly);
	}

	protected static class LocalHandler implements ITransactionHandler {

		public Transaction doTransaction(Transaction transaction, boolean readOnly) {
			// Runs the body directly in the calling thread. The readOnly flag is ignored, and
			// exceptions from txBody reach the caller.
			transaction.txBody();
			return transaction;
		}
	}
}
