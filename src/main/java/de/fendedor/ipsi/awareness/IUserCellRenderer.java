package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.user.IUser;

import java.awt.Component;

/**
 * Rendere to paint a user.
 * The rendered should return itself from {@link #renderUser} after updating
 * it with the correcsponding user values.
 */
public interface IUserCellRenderer
{
  /**
   * Renders the specified user and returns the renderer.
   */
  public Component renderUser(IUser user);
  
  /**
   * Returns the column name to be displayed.
   */
  public String getRendererName();
  
  /**
   * Returns the default width of this column.
   */
  public int getRendererWidth();
  
  /**
   * Returns the default priority of this column.
   */
  public int getDefaultPriority();
  
  /**
   * Returns, whether the column is resizeable.
   */
  public boolean isResizable();
  
  /**
   * Returns whether the column may be hidden automatically.
   */
  public boolean isAutoHideEnabled();
  
}
