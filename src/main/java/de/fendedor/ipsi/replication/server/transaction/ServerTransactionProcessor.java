/*
 * Collects shared-object operations on the server into transactions and distributes each finished
 * one. Operations arrive through doOperation, bracketed by beginTransaction and endTransaction,
 * and are handed to an internal collector. When the collector emits a SlotOperationsMap,
 * handleTransaction gives it first to the replayer and then to the broadcaster.
 */
package de.fendedor.ipsi.replication.server.transaction;

import de.fendedor.ipsi.replication.common.IOperation;
import de.fendedor.ipsi.replication.common.IOperationHandler;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionOperationCollector;
import de.fendedor.ipsi.replication.common.transaction.AbstractTransactionReplayer;
import de.fendedor.ipsi.replication.common.transaction.ITransactionProcessor;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsMap;

/**
 * <p>Processes transactions at the <em>replication manager</em>s site.
 * Shared object operations are collected into transactions, and submitted
 * to the protocols.
 */
public class ServerTransactionProcessor implements ITransactionProcessor,
                                                   IOperationHandler
{
  private AbstractTransactionReplayer transactionReplayer;

  private AbstractTransactionOperationCollector operationCollector;

  private AbstractServerTransactionBroadcaster operationsBroadcaster;

  /**
   * @param replayer
   * @param broadcaster
   */
  public ServerTransactionProcessor(AbstractTransactionReplayer replayer,
                                    AbstractServerTransactionBroadcaster broadcaster)
  {
    this.operationsBroadcaster = broadcaster;
    this.transactionReplayer = replayer;
    // Each map the collector emits for a finished transaction is routed back to handleTransaction,
    // which ties collection to distribution.
    operationCollector = new AbstractTransactionOperationCollector() {
      public void broadcastSlotOperations(SlotOperationsMap currentOperationsMap)
      {
        ServerTransactionProcessor.this.handleTransaction(currentOperationsMap);
      }
    };
  }

  public void handleTransaction(SlotOperationsMap currentOperationsMap)
  {
    // The replayer gets the complete map before the broadcaster sends transaction parts to
    // clients, persists the affected objects and fires their change events.
    transactionReplayer.completeTransactionReceived(currentOperationsMap);
    operationsBroadcaster.notifyClientsAndObjects(currentOperationsMap);
  }

  /**
   * <p><em>ITransactionProcessor</em> methods
   */
  public void beginTransaction()
  {
    operationCollector.beginTransaction();
  }

  public void endTransaction()
  {
    operationCollector.endTransaction();
  }

  /**
   * <p><em>IOperationHandler</em> method.
   *
   * @param object
   * @param operation
   */
  public void doOperation(SharedObject object, IOperation operation)
  {
    // Operations go to the collector, not straight to the broadcaster; distribution happens when
    // the collector calls broadcastSlotOperations.
    operationCollector.doOperation(object, operation);
  }
}
