/*
 * A room description that stores only the short description and lets everyone in: hasAccess always
 * returns true and isRestricted always returns false.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

import de.fendedor.ipsi.concertchat.model.server.IRoomDescription;

/**
 * Description of an open room: everybody may enter it.
 */
public class DefaultDescription implements IRoomDescription {

  static final long serialVersionUID = 1L;

  private String shortDesc;

  public DefaultDescription(String shortDesc) {
    this.shortDesc = shortDesc;
  }

  public String getShortDescription() {
    return shortDesc;
  }

  public boolean hasAccess(String loginHandle) {
    return true;
  }

  public boolean isRestricted() {
    return false;
  }
}
