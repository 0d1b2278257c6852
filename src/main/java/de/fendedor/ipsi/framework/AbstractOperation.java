/*
 * Base for list operations that run later on the Swing event thread. doOperation queues a runnable
 * that wraps the subclass's operation() in a Transaction carrying the given name, so the
 * subclass's work happens inside that transaction rather than on the calling thread.
 */
package de.fendedor.ipsi.framework;

import java.util.List;

import javax.swing.SwingUtilities;

/** Operation als Superklasse fuer sichere Operationen auf einer Liste
 * Operation sind verschiedene Formen von insert und remove
 */
abstract class AbstractOperation {
	private String transactionName;
	private List theList;

	public AbstractOperation(String transactionName,List vector) {
		this.transactionName = transactionName;
		theList = vector;
	}

	public List getList() {
		return theList;
	}
	/**
	 * subclasses must overwrite this 
	 */
	abstract void operation();

	/**
	 * Returns at once; the operation runs after the pending Swing events, so callers must not
	 * expect the list to have changed on return.
	 */
	public final void doOperation () {
		SwingUtilities.invokeLater(new OperationRunnable(this,transactionName));
	}

	private static class OperationRunnable implements Runnable {
		AbstractOperation operation = null;
		String transactionName = null;
		public OperationRunnable(AbstractOperation operation,String transactionName) {
			this.operation = operation;
			this.transactionName = transactionName;
		}

		public void run () {
			new OperationTransaction(transactionName,operation) {
				public void txBody() {
					getTheOperation().operation();
				}
			}.doIt();
		}
	}

	private abstract static class OperationTransaction extends Transaction {
		AbstractOperation theOperation = null;
		public AbstractOperation getTheOperation() {
			return theOperation;
		}
		public OperationTransaction(String name,AbstractOperation theOperation) {
			super(name);
			this.theOperation = theOperation;
		}
	}
}
