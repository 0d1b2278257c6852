/*
 * Replication message naming the ObjectID of a shared object to register to; the
 * RegisterToObjectAckMsg reply is built from it.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.replication.common.ObjectID;

public class RegisterToObjectMsg extends AbstractRequestResponseMessage implements IReplicationMessage {

  private ObjectID objectID;

  public RegisterToObjectMsg(ObjectID objectID) {
    this.objectID = objectID;
  }

  public ObjectID getObjectID() {
    return objectID;
  }
}
