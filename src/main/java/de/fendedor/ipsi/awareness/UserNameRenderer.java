/*
 * Label-based user cell renderer that shows the user's real name as text and tooltip; its column
 * settings are fixed: titled Name, 150 wide, priority 1, resizable and never auto-hidden.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.IUser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class UserNameRenderer extends JLabel implements IUserCellRenderer {
  // - constructors -
  public UserNameRenderer() {
    // Starts with a single space instead of empty text, so the label already has a font-height
    // size before any user is rendered.
    super(" ");
    setBorder(new EmptyBorder(0, 2, 0, 0));
    // JLabel is transparent by default; opaque makes it fill its own background when painted as a
    // cell.
    setOpaque(true);
  }

  // - renderer interface
  public Component renderUser(IUser user) {
    setText(user.getRealName());
    setToolTipText(user.getRealName());
    return this;
  }

  public String getRendererName()  {
    return "Name";
  }

  public int getRendererWidth()  {
    return 150;
  }

  public int getDefaultPriority()  {
    return 1;
  }

  public boolean isResizable()  {
    return true;
  }

  public boolean isAutoHideEnabled()  {
    return false;
  }

} // .class UserNameRenderer
