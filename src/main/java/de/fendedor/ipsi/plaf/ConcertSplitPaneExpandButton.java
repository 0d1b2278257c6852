/*
 * Paints a small triangular arrow in a borderless, non-focusable button used for one-touch
 * expansion of a split pane. The arrow's direction comes from the split pane's orientation at
 * paint time and the arrowToLeft flag. Its colour follows the button model state and is chosen
 * from three colours read from UIManager.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * One touch expandable button for the Concert Look and Feel
 *
 */
public class ConcertSplitPaneExpandButton extends JButton
{
  protected JSplitPane splitPane;

  private boolean arrowToLeft;

  /**
   * These colours are shared by every instance and reassigned from UIManager each time a button is
   * built, so all buttons use the values read last.
   */
  protected static Color arrowColor;

  protected static Color arrowRolloverColor;

  protected static Color arrowPressedColor;

  public ConcertSplitPaneExpandButton(JSplitPane splitPane, boolean arrowToLeft) {
    this.splitPane = splitPane;
    this.arrowToLeft = arrowToLeft;
    installColors();
    setCursor(Cursor.getDefaultCursor());
  }

  protected void installColors() {
    arrowColor = UIManager.getColor("SplitPaneDivider.arrowColor");
    arrowPressedColor = UIManager.getColor("SplitPaneDivider.arrowPressedColor");
    arrowRolloverColor = UIManager.getColor("SplitPaneDivider.arrowRolloverColor");
  }

  public void paint(Graphics g) {
    // Without a split pane there is no orientation to pick an arrow from, so nothing is painted.
    if (splitPane == null)
      return;

    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());

    // Pressed takes precedence over rollover, which takes precedence over the normal colour.
    if (model.isPressed())
      drawArrow(g, arrowPressedColor);
    else if (model.isRollover())
      drawArrow(g, arrowRolloverColor);
    else
      drawArrow(g, arrowColor);
  }

  private void drawArrow(Graphics g, Color color) {
    g.setColor(color);

    if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
      if (arrowToLeft) // Draw the "up" arrow
      {
        // With ONE_TOUCH_SIZE 4, row i spans x = 4 - i to 4 + i, so the rows grow from one pixel
        // at the top to seven at row 3. The down arrow runs the other way, from x 1..7 at row 0 to
        // a single pixel at row 3.
        for (int i = 0; i < ConcertSplitPaneDivider.ONE_TOUCH_SIZE; i++) {
          g.drawLine(ConcertSplitPaneDivider.ONE_TOUCH_SIZE - i,
                     i,
                     ConcertSplitPaneDivider.ONE_TOUCH_SIZE + i,
                     i);
        }
      } else // Draw the "down" arrow
      {
        for (int i = 0; i < ConcertSplitPaneDivider.ONE_TOUCH_SIZE; i++) {
          g.drawLine(i + 1,
                     i,
                     2 * ConcertSplitPaneDivider.ONE_TOUCH_SIZE - i - 1,
                     i);
        }
      }
    } else // HORIZONTAL_SPLIT
    {
      if (arrowToLeft) // Draw the "left" arrow
      {
        // These are the same triangles turned sideways, drawn column by column.
        for (int i = 0; i < ConcertSplitPaneDivider.ONE_TOUCH_SIZE; i++) {
          g.drawLine(i,
                     ConcertSplitPaneDivider.ONE_TOUCH_SIZE - i,
                     i,
                     ConcertSplitPaneDivider.ONE_TOUCH_SIZE + i);
        }
      } else // Draw the "right" arrow
      {
        for (int i = 0; i < ConcertSplitPaneDivider.ONE_TOUCH_SIZE; i++) {
          g.drawLine(i,
                     i + 1,
                     i,
                     2 * ConcertSplitPaneDivider.ONE_TOUCH_SIZE - i - 1);
        }
      }
    }
  }

  /**
   * Discards any border passed in.
   */
  public void setBorder(Border border) {
  }

  /**
   * The button is transparent.
   */
  public boolean isOpaque() {
    return false;
  }

  public boolean isContentAreaFilled() {
    return false;
  }

  /**
   * These overrides keep the button out of focus traversal and never ask for a focus ring, border
   * or filled content area.
   */
  public boolean isFocusTraversable() {
    return false;
  }

  public boolean isFocusable() {
    return false;
  }

  public boolean isFocusPainted() {
    return false;
  }

  public boolean isBorderPainted() {
    return false;
  }
}
