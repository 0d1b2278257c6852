/*
 * Cell renderer that shows a user's handle name instead of the real name, using an empty string
 * for a null user.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.IUser;

import java.awt.Component;

public class HandleNameRenderer extends UserNameRenderer
{

  // - renderer interface
  public Component renderUser(IUser user)
  {
    String handle = user != null ? user.getHandleName() : "";
    setText(handle);
    return this;
  }

} // ./class
