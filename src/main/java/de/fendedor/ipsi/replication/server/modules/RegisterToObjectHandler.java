/*
 * Answers a client's request to join an existing shared object. The server object manager records
 * the connection for the requested object id and returns the object, which is packed together with
 * the request into the acknowledgement.
 */
package de.fendedor.ipsi.replication.server.modules;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.messages.RegisterToObjectAckMsg;
import de.fendedor.ipsi.replication.common.messages.RegisterToObjectMsg;
import de.fendedor.ipsi.replication.server.ServerObjectManager;

class RegisterToObjectHandler {

  public
  RegisterToObjectHandler() {
  }

  public 
  RegisterToObjectAckMsg handle(RegisterToObjectMsg request) {
    ObjectID id = request.getObjectID();
    String connectionID = request.getConnectionID();
    SharedObject object = ServerObjectManager.registerClientToObject(id, connectionID);
    return new RegisterToObjectAckMsg(object, request);
  }
}
