package de.fendedor.ipsi.messaging;

import java.io.Serializable;

/**
 * Every request you pass to the
 * RemoteOperationService has to implement this interface.
 */
public interface IRemoteOperation extends Serializable {

  /**
   * Placeholder method which does the actual operation this object
   * encapsulated.
   * 
   */
  public void doIt();

  /**
   * Returns log information about this object. Use this method for debugging
   * purposes.
   * 
   * @return some information about this object. This method should be
   *         implemented as fast as possible.
   */
  public String getLogInfo();

}
