package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 *This class is a default mouse popup menu
 */
public class PopupMouseHandler extends MouseAdapter {
  
  private JPopupMenu popupMenu = new JPopupMenu();
  
  /**
   * adds a menu item to the popup menu
   * @param action action: used for recognition of selected action
   */
  public JMenuItem addPopupAction(Action action) {
    // Returns the created menu item so callers can change it further.
    return popupMenu.add(action);
  }
  
  /**
   * This method shows a popup menu at the 'mousePressed' event
   */
  public void mousePressed( MouseEvent e) {
    // Only a right-button press opens the menu; prepare's return value is ignored.
    if (SwingUtilities.isRightMouseButton(e)) {   
      prepare(e);
      showPopupMenu(e.getComponent(), e.getPoint());
    }
  }
  
  /**
   * this 'dummy' is intended to be overwritten by subclasses to provide
   * an oppurtunity to enable/disable menu items
   * @param e the mouse event which has triggered this method
   * @return true by default; the result is not used when showing the menu
   */
  protected boolean prepare(MouseEvent e) {return true;}  
  
  /**
   * shows the popup menuy if it is not empty
   * @param invoker component over which this menu should appear
   * @param p location of the menu relative to the invoker
   */
  protected void showPopupMenu(Component invoker, Point p) {
    // An empty menu is never shown.
    if (popupMenu.getComponentCount() > 0) {
      popupMenu.show(invoker, p.x, p.y);  
    }
  }
  
}
