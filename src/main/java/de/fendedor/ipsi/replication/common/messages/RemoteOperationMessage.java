/*
 * Wraps an IRemoteOperation so that it can travel as a replication message while also being an
 * operation itself. doIt and getLogInfo delegate straight to the wrapped operation, so both calls
 * need it to be non-null.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.messaging.IRemoteOperation;
import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

public class RemoteOperationMessage extends AbstractMessage implements IReplicationMessage, IRemoteOperation {

  private IRemoteOperation remoteOperation;
  
  public RemoteOperationMessage(IRemoteOperation remoteOperation) {
    this.remoteOperation = remoteOperation;
  }
  
  public IRemoteOperation getRemoteOperation() {
    return remoteOperation;
  }

  public void doIt() {
    remoteOperation.doIt();
  }

  public String getLogInfo() {
    return remoteOperation.getLogInfo();
  }
}
