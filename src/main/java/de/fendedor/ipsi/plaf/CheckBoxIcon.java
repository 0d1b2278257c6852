/*
 * Draws a check box icon. An enabled box is an 11-pixel gradient square with a rollover highlight
 * and a border that depends on whether the host is a menu item. A disabled box is a
 * background-filled square with a disabled border. A selected model then gets a check mark, dark
 * when enabled and shadow-coloured when disabled.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.JMenuItem;

class CheckBoxIcon extends AbstractRadioCheckIcon {

  protected void drawControl(final ButtonModel model, final Graphics g, final int x, final int y, final Component c) {
    if (model.isEnabled()) {
      ((Graphics2D) g).setPaint(model.isPressed() && model.isArmed() ? pressedPaint : normalPaint);
      g.translate(x, y);
      g.fillRect(0, 0, 11, 11);
      g.translate(-x, -y);

      if (model.isRollover()) {
        PaintUtilities.paintRolloverRect(g, x + 1, y + 1, 9, 9);
      }

      if (c instanceof JMenuItem) {
        g.setColor(ConcertLookAndFeel.getControlDarkShadow());
        g.drawRect(x, y, 11, 11);
      } else {
        ConcertUtils.drawFlush3DBorder(g, x, y, 13, 13);
      }
    } else {
      g.setColor(c.getBackground());
      g.fillRect(x, y, 12, 12);
      ConcertUtils.drawDisabledBorder(g, x, y, 13, 13);
    }

    if (model.isSelected()) {
      drawCheck(g, x, y, model.isEnabled());
    }
  }

  private void drawCheck(final Graphics g, final int x, final int y, final boolean enabled) {
    g.setColor(enabled ? ConcertLookAndFeel.getPrimaryControlDarkShadow() : ConcertLookAndFeel.getControlShadow());
    // Draw the Check ------------
    g.fillRect(x + 3, y + 5, 2, 5);
    g.drawLine(x + 9, y + 3, x + 5, y + 7);
    g.drawLine(x + 9, y + 4, x + 5, y + 8);
  }
}
