/*
 * Abstract action that binds itself to a component's key stroke and, when fired, shows a popup
 * window placed below the component. The constructor calls the overridable command and key stroke
 * methods before any subclass fields are assigned, so overrides must not rely on those fields.
 */
package de.fendedor.ipsi.utils.actions;

import de.fendedor.ipsi.utils.gui.GUIUtilities;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Shows a popup window for a component when its key stroke is typed there. The action binds
 * itself to the component when it is constructed; the window is created on first use.
 */
public abstract class PopupAction extends javax.swing.AbstractAction
{
  private JComponent component;

  private Window window;

  public PopupAction(JComponent component)
  {
    this.component = component;
    putValue(ACTION_COMMAND_KEY, getActionCommand());
    putValue(ACCELERATOR_KEY, getShowKeyStroke());
    ActionUtils.bind(component, JComponent.WHEN_FOCUSED, this);
  }

  /**
   * Creates the popup window, owned by the given frame.
   */
  public abstract Window createWindow(Frame owner);

  /**
   * Returns whether the popup may be shown now.
   */
  protected boolean shouldShow()
  {
    return true;
  }

  protected KeyStroke getShowKeyStroke()
  {
    return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
  }

  protected String getActionCommand()
  {
    return "ShowPopup";
  }

  /**
   * Returns the screen location of the popup's top left corner.
   */
  protected Point getPopupLocation()
  {
    // Uses the component's bottom left corner: a height of 20 gives (0, 20) before conversion to
    // screen coordinates.
    Point location = new Point(0, component.getHeight());
    javax.swing.SwingUtilities.convertPointToScreen(location, component);
    return location;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (!shouldShow())
      return;
    if (window == null)
    {
      window = createWindow(GUIUtilities.getFrame(component));
      // Packed only once; later shows reuse the same window and its size.
      window.pack();
    }
    java.awt.Rectangle bounds = new java.awt.Rectangle(getPopupLocation(), window.getSize());
    // Only the location of the adjusted rectangle is applied, so the window keeps its packed size.
    window.setLocation(GUIUtilities.getVisibleRectangle(bounds).getLocation());
    window.setVisible(true);
  }
}
