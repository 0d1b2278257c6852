/*
 * Base for 13-pixel square toggle icons. paintIcon takes the ButtonModel from a radio button,
 * check box or menu item and passes it, with the graphics, position and component, to the
 * subclass's drawControl. Any other component type gets nothing painted. The two shared gradients
 * run diagonally between the look and feel's white and control-shadow colours, with the order
 * reversed for the pressed state. Both are built once, when the class loads.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.plaf.UIResource;

abstract class AbstractRadioCheckIcon implements Icon, UIResource, Serializable {

  protected static final int ICON_SIZE = 13;

  /**
   * Diagonal gradient from white at the top-left corner to control shadow at (12, 12), in the
   * icon's translated coordinates.
   */
  protected static final GradientPaint normalPaint = new GradientPaint(0,
                                                                       0,
                                                                       ConcertLookAndFeel.getWhite(),
                                                                       12,
                                                                       12,
                                                                       ConcertLookAndFeel.getControlShadow());

  /**
   * The same diagonal with the colours swapped, for a pressed control.
   */
  protected static final GradientPaint pressedPaint = new GradientPaint(0,
                                                                        0,
                                                                        ConcertLookAndFeel.getControlShadow(),
                                                                        12,
                                                                        12,
                                                                        ConcertLookAndFeel.getWhite());

  // ICON STUFF*******************************************************
  public int getIconWidth() {
    return ICON_SIZE;
  }

  public int getIconHeight() {
    return ICON_SIZE;
  }

  public void paintIcon(final Component c, final Graphics g, final int x, final int y) {

    ButtonModel model = null;

    // Each accepted type is an AbstractButton with a model; for any other component the model
    // stays null and painting is skipped below.
    if (c instanceof JRadioButton) {
      model = ((JRadioButton) c).getModel();
    } else if (c instanceof JCheckBox) {
      model = ((JCheckBox) c).getModel();
    } else if (c instanceof JMenuItem) {
      model = ((JMenuItem) c).getModel();
    }

    if (model != null) {
      drawControl(model, g, x, y, c);
    }
  }

  protected abstract void drawControl(ButtonModel model, Graphics g, int x, int y, Component c);
}
