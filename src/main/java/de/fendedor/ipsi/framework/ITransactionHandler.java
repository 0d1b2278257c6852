package de.fendedor.ipsi.framework;

/**
 * class for doing Transactions
 */
public interface ITransactionHandler {
    /**
     * Returns the transaction the body ran in. Callers read the result from it, not from tx.
     */
    public Transaction  doTransaction (Transaction tx, boolean visualTransaction);
}
