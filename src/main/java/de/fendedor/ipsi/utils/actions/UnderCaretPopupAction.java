/*
 * Overrides only the popup location, putting the window's top left corner at the bottom of the
 * caret rectangle in screen coordinates.
 */
package de.fendedor.ipsi.utils.actions;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A PopupAction whose window appears right under the caret of a text component.
 */
public abstract class UnderCaretPopupAction extends PopupAction
{
  private JTextComponent caretComponent;

  public UnderCaretPopupAction(JTextComponent textComponent)
  {
    super(textComponent);
    // Assigned after super(), which is harmless because getPopupLocation runs only from
    // actionPerformed.
    this.caretComponent = textComponent;
  }

  protected Point getPopupLocation()
  {
    try
    {
      Rectangle caret = caretComponent.modelToView(caretComponent.getCaretPosition());
      if (caret != null)
      {
        Point location = new Point(caret.x, caret.y + caret.height);
        SwingUtilities.convertPointToScreen(location, caretComponent);
        return location;
      }
    }
    catch (BadLocationException e)
    {
    }
    // Falls back to below the component when the caret has no view rectangle or its position is
    // invalid.
    return super.getPopupLocation();
  }
}
