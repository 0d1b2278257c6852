/*
 * Draws the rounded outline of a tabbed pane's content area and leaves a gap where the selected
 * tab selector touches it. On each paint it asks the TabSelectorPanel for the selected selector
 * and the placement, and narrows the selector's bounds by the outer space of its TabBorder. It
 * then rebuilds the shared path around all four corners, strokes it, draws a line spanning the
 * selector, and restores the graphics state.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

class TabPanelBorder implements Border, SwingConstants {

  // ---------------------------------------------- *** Properties *** --

  protected BasicStroke stroke;

  /**
   * Arcs sit in boxes 2 * radius wide, so 2 gives 4 by 4 corners.
   */
  protected double radius = 2;

  protected Color lineColor;
  protected int thickness = 1;

  protected Color darkShadow;

  // ------------------------------------------------------------------- *** Attributes *** --

  /** The TabSelectorPanel with the TabSelector panels. */
  private TabSelectorPanel tabSelectorPanel;

  // ------------------------------------------- *** Constructor *** --

  public TabPanelBorder(int thickness, TabSelectorPanel selectorPanel) {
    this.thickness = thickness;

    stroke = new BasicStroke(thickness);

    darkShadow = UIManager.getColor("TabbedPane.darkShadow");

    // Read from the look and feel once; later look and feel changes are not picked up.
    this.lineColor = darkShadow;

    // Queried for the selection and the placement on every paint, so the border keeps no selection
    // state of its own.
    tabSelectorPanel = selectorPanel;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  // --------------------------------------------------------------------------
  // --------------------------------------------- *** Border Overrides *** --

  /** Paint the border. */
  public void paintBorder(
      Component c, Graphics g, int x, int y, int width, int height) {

    Graphics2D g2d = (Graphics2D) g;

    Color oldColor = g2d.getColor();
    Stroke oldStroke = g2d.getStroke();
    Object oldHint =
        g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The selected selector might be NULL and then we compute an empty rectangle.
    TabSelector selector;
    Rectangle selectedSelectorBounds;
    int d;
    Color selectorBackground;

    selector = tabSelectorPanel.getSelectedSelector();

    // An empty rectangle with d 0 gives selX1 0 and selX2 -1, so both ends of the path meet at the
    // left edge and no real gap remains.
    if (selector == null) {
      selectedSelectorBounds = new Rectangle();
      d = 0;
      selectorBackground = lineColor;
    }
    else {
      selectedSelectorBounds = selector.getBounds();
      // The cast relies on TabSelector installing a TabBorder; subtracting that border's outer
      // space lines the gap up with the tab's visible line.
      d = ((TabBorder)selector.getBorder()).getOuterSpace();
      selectorBackground = selector.getBackground();
    }

    int tabPlacement = tabSelectorPanel.getTabPlacement();

    constructOpenBorder(
        x, y, width, height, selectedSelectorBounds, d, tabPlacement);

    g2d.setColor(lineColor);
    g2d.setStroke(stroke);
    g2d.draw(border);

    // Draw the selector line.
    g.setColor(selectorBackground);
    drawSelectorLine(
        g, x, y, width, height, selectedSelectorBounds, d, tabPlacement);

    // Restore.
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    g2d.setStroke(oldStroke);
    g2d.setColor(oldColor);
  }

  private GeneralPath border = new GeneralPath();

  void constructOpenBorder(
      float x,
      float y,
      float width,
      float height,
      Rectangle selectedBounds,
      int selectorOuterSpace,
      int tabPlacement) {

    // Half the stroke width keeps the centred line inside the bounds; unlike TabBorder, there is
    // no outer inset.
    float delta = thickness / 2F;

    float x0 = x + delta;
    float y0 = y + delta;
    float x1 = x + width - delta;
    float y1 = y + height - delta;

    int d = selectorOuterSpace;

    // Selector bounds are used without translation into this component's coordinates. The last
    // pixel of a span is x + width - 1, so x 10, width 50 and d 2 give selX1 12 and selX2 57.
    float selX1 = selectedBounds.x + d;
    float selX2 = selectedBounds.x + selectedBounds.width - d - 1;
    float selY1 = selectedBounds.y + d;
    float selY2 = selectedBounds.y + selectedBounds.height - d - 1;

    Arc2D.Double leftTopCorner = new Arc2D.Double(
        x0, y0, 2 * radius, 2 * radius, 90, 90, Arc2D.OPEN);
    Arc2D.Double leftBotCorner = new Arc2D.Double(
        x0, y1 - (2 * radius), 2 * radius, 2 * radius, 180, 90, Arc2D.OPEN);
    Arc2D.Double rightBotCorner = new Arc2D.Double(
        x1 - (2 * radius), y1 - (2 * radius), 2 * radius, 2 * radius, 270, 90, Arc2D.OPEN);
    Arc2D.Double rightTopCorner = new Arc2D.Double(
        x1 - (2 * radius), y0, 2 * radius, 2 * radius, 0, 90, Arc2D.OPEN);

    // Drawing the tab of the selected panel.
    // The selected panel tab "enters" and "leaves" the border.
    // Therefore there are different boarder "paths" around each corner.
    // Sometimes the tab has to be drawn on the left side, sometimes on the right side of a corner.
    border.reset();

    // Each case starts at one end of the gap on the unpadded edge and passes all four corners,
    // with connect true adding the straight sides. It ends at the other end of the gap, so only
    // the stretch between the sel values stays undrawn. TOP goes from selX1 through top-left,
    // bottom-left, bottom-right and top-right to selX2.
    switch(tabPlacement) {
    case TOP:

      border.moveTo(selX1, y);
      border.append(leftTopCorner, true);
      border.append(leftBotCorner, true);
      border.append(rightBotCorner, true);
      border.append(rightTopCorner, true);
      border.lineTo(selX2, y);

      break;
    case LEFT:

      border.moveTo(x, selY2);
      border.append(leftBotCorner, true);
      border.append(rightBotCorner, true);
      border.append(rightTopCorner, true);
      border.append(leftTopCorner, true);
      border.lineTo(x, selY1);

      break;
    case BOTTOM:

      border.moveTo(selX2, y + height);
      border.append(rightBotCorner, true);
      border.append(rightTopCorner, true);
      border.append(leftTopCorner, true);
      border.append(leftBotCorner, true);
      border.lineTo(selX1, y + height);

      break;
    case RIGHT:

      border.moveTo(x + width, selY1);
      border.append(rightTopCorner, true);
      border.append(leftTopCorner, true);
      border.append(leftBotCorner, true);
      border.append(rightBotCorner, true);
      border.lineTo(x + width, selY2);

      break;
    }

    return;
  }

  /**
   * Draws a one-pixel line in lineColor on the edge opposite the placement side, spanning the
   * selector narrowed by one more pixel at each end. For example, TOP with selX1 12 and selX2 57
   * draws columns 13 to 56 on row y + height - 1.
   */
  private void drawSelectorLine(
      Graphics g,
      int x1,
      int y1,
      int width,
      int height,
      Rectangle selectedBounds,
      int d,
      int tabPlacement) {

    g.getColor();
    g.setColor(lineColor);

    // The last pixel column and the last pixel row inside the bounds.
    int x2 = x1 + width - 1;
    int y2 = y1 + height - 1;

    int selX1 = selectedBounds.x + d;
    int selX2 = selectedBounds.x + selectedBounds.width - d - 1;
    int selY1 = selectedBounds.y + d;
    int selY2 = selectedBounds.y + selectedBounds.height - d - 1;

    switch(tabPlacement) {
    case TOP:
      g.drawLine(selX1 + 1, y2, selX2 - 1, y2);
      break;
    case BOTTOM:
      g.drawLine(selX1 + 1, y1, selX2 - 1, y1);
      break;
    case LEFT:
      g.drawLine(x2, selY1 + 1, x2, selY2 - 1);
      break;
    case RIGHT:
      g.drawLine(x1, selY1 + 1, x1, selY2 - 1);
      break;
    }
  }

  /** Returns the borders insets. */
  public Insets getBorderInsets(Component c) {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  private static double toRadian = Math.PI / 360D;

  public Insets getBorderInsets(Component c, Insets insets) {
    // Uses the full thickness on all four sides, e.g. thickness 2 gives 2 on each side, since the
    // outline runs along every side.
    int shift = thickness;

    insets.bottom = shift;
    insets.right = shift;
    insets.top = shift;
    insets.left = shift;

    return insets;
  }

  /**
   *  Gets whether or not the Border is completely opaque (no alpha).
   */
  public boolean isBorderOpaque() {
    // Returns false because the antialiased line only partly covers some pixels and the corners
    // outside the arcs are not painted.
    return false;
  }

}
