package de.fendedor.ipsi.framework;

/**
 * DisplayTransaction
 */
public abstract class DisplayTransaction extends Transaction {

    public DisplayTransaction() {
        super();
    }

    public DisplayTransaction(String string) {
        super(string);
    }

    /**
     * Runs this transaction as a display transaction.
     * @return the Transaction in which the TX_Body got executed
     */
    public Transaction doIt() {
        // Passes true as the handler's visualTransaction flag.
        return TransactionHandler.doTransaction(this, true);
    }

}
