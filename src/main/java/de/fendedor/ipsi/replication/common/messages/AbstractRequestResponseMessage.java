/*
 * Base message carrying a request-response ID string; the acknowledgement messages copy it from
 * their request so that each reply can be paired with the request it answers.
 */
package de.fendedor.ipsi.replication.common.messages;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;
import de.fraunhofer.ipsi.agilo.common.message.IRequestResponseMessage;

public abstract class AbstractRequestResponseMessage extends AbstractMessage implements IRequestResponseMessage {

  private String requestResponseID;

  public String getRequestResponseID() {
    return requestResponseID;
  }

  public void setRequestResponseID(String requestResponseID) {
    this.requestResponseID = requestResponseID;
  }
}
