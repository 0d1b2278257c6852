/*
 * Replication message carrying a SharedObjectReplication; getSharedObject builds the shared object
 * from it on the first call and returns that same instance afterwards.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.SharedObjectReplication;

public class CreateObjectMsg extends AbstractRequestResponseMessage implements IReplicationMessage {

  private SharedObjectReplication replicator;

  public CreateObjectMsg(SharedObjectReplication replicator) {
    this.replicator = replicator;
  }

  public SharedObject getSharedObject() {
    return replicator.getSharedObject();
  }
}
