/*
 * Action with a localized close name that sends its window a WINDOW_CLOSING event. The window's
 * listeners and default close operation then decide what happens.
 */
package de.fendedor.ipsi.utils.actions;

import de.fendedor.ipsi.utils.ResBundle;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

/**
 * Closes a window as its close button would: the window gets a WINDOW_CLOSING event.
 */
public class CloseWindowAction extends javax.swing.AbstractAction
{
  private Window window;

  public CloseWindowAction(Window window)
  {
    this.window = window;
    ResBundle.setNameAndMnemonic(this, "de.fendedor.ipsi.utils.actions.res.gui", "action.close");
  }

  public void actionPerformed(ActionEvent e)
  {
    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
  }
}
