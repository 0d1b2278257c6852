/*
 * Icon cell that shows whether a user is online, switching between the online and offline state
 * icons with a matching German tooltip and no text.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.IUser;

import java.awt.Component;

import javax.swing.Icon;

public class OnlineStateRenderer extends AbstractIconCellRenderer
{
  
  /**
   * Icons are fetched once per renderer instance, so each render only swaps icon references.
   */
  private Icon onlineIcon = ActivityState.getOnlineState().getIcon();
  private Icon offlineIcon = ActivityState.getOfflineState().getIcon();
  
  public Component renderUser(IUser user)
  {
    setText(null);
    
    if (user.isOnline())
    {
      setIcon(onlineIcon);
      setToolTipText("Benutzer ist online");
    }
    else
    {
      setIcon(offlineIcon);
      setToolTipText("Benutzer ist offline");
    }
    
    return this;
  }
  
  public int getDefaultPriority()
  {
    return 0;
  }
  
  public boolean isAutoHideEnabled()
  {
    return false;
  }
  
}
