/*
 * Contract for a service that accepts an IRemoteOperation through send.
 */
package de.fendedor.ipsi.messaging;

public interface IRemoteOperationService {

  public void send(IRemoteOperation message);

}
