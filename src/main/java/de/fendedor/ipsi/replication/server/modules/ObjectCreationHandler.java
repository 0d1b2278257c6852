/*
 * Handles a client request to create a shared object. The object carried in the message is handed
 * to the server object manager, the sending connection is subscribed to the object's replication
 * channel, and an acknowledgement marked as successful is returned for the module to send back.
 */
package de.fendedor.ipsi.replication.server.modules;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.messages.CreateObjectAckMsg;
import de.fendedor.ipsi.replication.common.messages.CreateObjectMsg;
import de.fendedor.ipsi.replication.server.ServerObjectManager;
import de.fraunhofer.ipsi.agilo.server.module.ModuleRegistry;
import de.fraunhofer.ipsi.fenvenix.common.util.ScopedKey;

class ObjectCreationHandler {

  public
  ObjectCreationHandler() {
  }

  public
  CreateObjectAckMsg handle(CreateObjectMsg msg) {
    SharedObject object = msg.getSharedObject();
    ServerObjectManager.getManager().createObject(object);
    
    String connectionID = msg.getConnectionID();
    ObjectID objectID = object.getObjectID();

    // The key pairs REPLICATION_CHANNELS_KEY with the object id, the same pair the transaction
    // broadcaster in ServerReplicationModule sends to, so the creator receives later transaction
    // parts for this object.
    ModuleRegistry.getClientRegistry().registerConnection(
      new ScopedKey(ServerReplicationModule.REPLICATION_CHANNELS_KEY, objectID.getId()),
      connectionID
    );

    return new CreateObjectAckMsg(msg, objectID, true);
  }
}
