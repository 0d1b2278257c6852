/*
 * Reply to a CreateObjectMsg holding the resulting ObjectID and a success flag. The constructor
 * copies the request's connection ID and request-response ID, so the reply goes back on the same
 * connection and matches its request.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.replication.common.ObjectID;

public class CreateObjectAckMsg extends AbstractRequestResponseMessage {

  private boolean success;
  private ObjectID objectID;

  public CreateObjectAckMsg(CreateObjectMsg msg, ObjectID objectID, boolean success) {
    this.success = success;
    this.objectID = objectID;
    this.setConnectionID(msg.getConnectionID());
    this.setRequestResponseID(msg.getRequestResponseID());
  }

  public ObjectID getObjectID() {
    return objectID;
  }

  public boolean isSuccess() {
    return success;
  }
}
