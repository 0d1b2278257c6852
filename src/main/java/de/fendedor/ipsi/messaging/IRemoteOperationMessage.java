/*
 * Serializable message that can run its operation and describe itself for logging.
 */
package de.fendedor.ipsi.messaging;

import java.io.Serializable;

public interface IRemoteOperationMessage extends Serializable {

  public void doIt();

  public String getLogInfo();

}
