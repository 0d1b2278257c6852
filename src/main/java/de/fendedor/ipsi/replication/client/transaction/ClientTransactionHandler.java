package de.fendedor.ipsi.replication.client.transaction;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.messages.TransactionPartMsg;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionHandler;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsList;

public class ClientTransactionHandler extends AbstractTransactionHandler
{

    ClientTransactionReplayer clientTransactionReplayer;

    public ClientTransactionHandler()
    {
        super(new ClientTransactionCollector(), new ClientTransactionReplayer());
        // Keeps the replayer under its concrete type so transactionPartReceived can call
        // addTransactionPart.
        clientTransactionReplayer = (ClientTransactionReplayer) getTransactionReplayer();
    }

    /**
     * Handle a newly received transaction part. the received operations are
     * collected with respect to the follow ups. the current transaction is
     * executed if there is no followup for a transactionparts.
     * 
     * @param msg
     */
    public void transactionPartReceived(TransactionPartMsg msg)
    {
        SlotOperationsList operationsList = msg.getOperationsList();
        ObjectID[] followingPart = msg.getFollowingIDparts();
        // followingPart lists the IDs of the other objects whose parts belong to this transaction.
        // The replayer decides when the transaction runs.
        clientTransactionReplayer.addTransactionPart(operationsList,
                followingPart);
    }
}
