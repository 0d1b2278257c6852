/*
 * Reply to a RegisterToObjectMsg that carries a replication of the requested object, or no
 * replication when the object passed in is null.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.SharedObjectReplication;

public class RegisterToObjectAckMsg extends AbstractRequestResponseMessage {

  private SharedObjectReplication replication;

  public RegisterToObjectAckMsg(SharedObject sharedObject, RegisterToObjectMsg msg) {
    boolean success = (sharedObject != null);
    if (success) {
      replication = new SharedObjectReplication(sharedObject);
    } else {
      replication = null;
    }
    // Copying both IDs from the request lets the receiver pair this reply with it.
    this.setConnectionID(msg.getConnectionID());
    this.setRequestResponseID(msg.getRequestResponseID());
  }


  /**
   * Rebuilds the object from the replication, or returns null when the request found no object.
   */
  public SharedObject install() {
    return SharedObjectReplication.toObject(replication);
  }
}
