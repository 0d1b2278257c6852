/*
 * Runs remote operations on the server itself. Its constructor replaces the global messaging
 * service of RemoteOperationService, so any operation sent through that service is executed here
 * at once, and operations arriving as messages go through the same handle method.
 */
package de.fendedor.ipsi.replication.server.modules;

import de.fendedor.ipsi.messaging.IRemoteOperation;
import de.fendedor.ipsi.messaging.IRemoteOperationService;
import de.fendedor.ipsi.messaging.RemoteOperationService;

//-------------------------------------------------------------------------
// RemoteOperationHandler
//-------------------------------------------------------------------------
class RemoteOperationHandler {

  public 
  RemoteOperationHandler() {
    RemoteOperationService.setMessagingService(
      // executes the remote operation locally for immediate effects
      new IRemoteOperationService() {
        public void send(IRemoteOperation remoteOperationMessage) {
          RemoteOperationHandler.this.handle(remoteOperationMessage);
        }
      }
    );
  }

  public 
  void handle(IRemoteOperation operation) {
    operation.doIt();
  }
}
