/*
 * Sends a transaction's collected slot operations to the server through the global
 * RemoteOperationService, wrapped in a RemoteTransaction. In this client that service is
 * ReplicationModule, whose send method delivers the transaction over the connection.
 */
package de.fendedor.ipsi.replication.client.transaction;

import de.fendedor.ipsi.messaging.RemoteOperationService;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionOperationCollector;
import de.fendedor.ipsi.replication.common.transaction.RemoteTransaction;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsMap;

public class ClientTransactionCollector extends AbstractTransactionOperationCollector
{

    public ClientTransactionCollector()
    {
        super();
    }

    public void broadcastSlotOperations(SlotOperationsMap currentOperationsMap)
    {
        // An empty map is skipped, so a transaction without operations causes no message.
        if (!currentOperationsMap.isEmpty())
        {
            RemoteOperationService.getService().send(
                    new RemoteTransaction(currentOperationsMap));
        }
    }
}
