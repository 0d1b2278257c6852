/*
 * Declares only the selection callback; items and their wiring to itemSelected come from
 * subclasses.
 */
package de.fendedor.ipsi.utils.gui;

import javax.swing.JPopupMenu;

/**
 * A popup menu whose items report their selection by title to itemSelected.
 */
public abstract class EasyPopupMenu extends JPopupMenu
{
  public abstract void itemSelected(String itemTitle);
}
