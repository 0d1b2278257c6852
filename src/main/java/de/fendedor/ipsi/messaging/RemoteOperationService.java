package de.fendedor.ipsi.messaging;

import de.fendedor.ipsi.framework.ImplementationsFactory;

/**
 * The service has to be used to send a remote operation through a messaging
 * service.
 */
public class RemoteOperationService {

  /**
   * Stays null until it is set or first requested; getService then fills it.
   */
  private static IRemoteOperationService messagingService = null;

  /**
   * Sets the messaging service to use, e.g. a JMS service. If this method isn't
   * called, the implementation is created through the ImplementationsFactory.
   * 
   * @param messagingService
   */
  public static void setMessagingService(IRemoteOperationService messagingService) {
    // Passing null makes the next getService call create a new instance through the factory.
    RemoteOperationService.messagingService = messagingService;
  }

  /**
   * @return the current messaging service
   */
  public static IRemoteOperationService getService() {
    if (messagingService == null) {
      // Looks up the implementation by the interface's fully qualified name.
      messagingService = (IRemoteOperationService) ImplementationsFactory.createObject(IRemoteOperationService.class.getName());
    }
    return messagingService;
  }

  private RemoteOperationService() {
  }

}
