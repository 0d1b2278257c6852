/*
 * Paints the rounded outline of one tab as a Swing border, left open on the side named by the tab
 * placement so the tab can join its panel. Each paint rebuilds the shared border path for the
 * current bounds, fills the area outside it with the parent's background, strokes it in the line
 * colour, and then restores the graphics state. The insets use the same placement, with no inset
 * on the open side. A nested demo shows one button for each placement.
 */
package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;

class TabBorder implements Border, SwingConstants {

  // ---------------------------------------------- *** Properties *** --

  /**
   * The tab's placement in the tab selector panel.
   */
  protected int tabPlacement = TOP;

  /**
   * Built once from thickness in the constructor; the stroke is centred on the path, so the path
   * is pulled inward by half the thickness.
   */
  protected BasicStroke stroke;

  /**
   * Each corner arc sits in a box 2 * radius wide, so the default 2 gives 4 by 4 pixel corners.
   */
  protected double radius = 2;

  // How many pixels space outside the border?
  protected int outerInset = 0;

  protected Color lineColor;
  protected int thickness = 1;

  /**
   * Read from the look and feel once, at construction; UIManager returns null when the key is
   * missing.
   */
  protected Color darkShadow;

  // ------------------------------------------- *** Constructor *** --

  public TabBorder(int tabPlacement) {
    this(null, 1, tabPlacement);
  }

  public TabBorder(Color lineColor, int tabPlacement) {
    this(lineColor, 1, tabPlacement);
  }

  public TabBorder(Color lineColor, int thickness, int tabPlacement) {
    this.thickness = thickness;

    setTabPlacement(tabPlacement);

    stroke = new BasicStroke(thickness);

    darkShadow = UIManager.getColor("TabbedPane.darkShadow");

    // A null colour falls back to the dark shadow, which is what TabBorder(tabPlacement) gets.
    this.lineColor = lineColor == null ? darkShadow : lineColor;
  }

  // ---------------------------------------------- *** Outer space *** --

  public int getOuterSpace() {
    return outerInset;
  }

  public void setOuterSpace(int inset) {
    this.outerInset = inset;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius(double radius) {
    this.radius = radius;
  }

  public int getTabPlacement() {
    return tabPlacement;
  }

  public void setTabPlacement(int tabPlacement) {
    this.tabPlacement = tabPlacement;
  }

  // --------------------------------------------------------------------------
  // --------------------------------------------- *** Border Overrides *** --

  public void paintBorder(
      Component c, Graphics g, int x, int y, int width, int height) {

    Graphics2D g2d = (Graphics2D) g;

    Color oldColor = g2d.getColor();
    Stroke oldStroke = g2d.getStroke();
    Object oldHint =
        g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // Must come before fillOuterArea, which copies the shared path built here; filling before
    // drawing keeps the line on top.
    constructOpenBorder(x, y, width, height, tabPlacement);
    fillOuterArea(x, y, width, height, g2d, c);

    g2d.setColor(lineColor);
    g2d.setStroke(stroke);
    g2d.draw(border);

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    g2d.setStroke(oldStroke);
    g2d.setColor(oldColor);
  }

  /**
   * Requires c to have a parent, whose background fills the area between the rounded line and the
   * rectangular bounds.
   */
  protected void fillOuterArea(
      int x, int y, int width, int height, Graphics2D g2d, Component c) {
    Shape outline =
        constructOutline(x, y, width, height, tabPlacement, border);
    g2d.setColor(c.getParent().getBackground());
    g2d.fill(outline);
  }

  /**
   *  Closes the given open border along the component bounds and returns
   *  the resulting region.
   */
  Shape constructOutline(
      float x, float y, float width, float height, int tabPlacement, Shape border) {

    float x0 = x;
    float y0 = y;
    float x1 = x + width;
    float y1 = y + height;

    // This region is the border area.
    GeneralPath outline = new GeneralPath(border);

    // For TOP, the copied path ends at the inset bottom-left, and these lines run out to the
    // unpadded corners and back, enclosing the thin strip and the two top wedges outside the line.
    // For example, x 0 and width 100 visit (0,h), (0,0), (100,0), (100,h). The other placements
    // add nothing, and fill then closes the open path with a straight segment.
    switch(tabPlacement) {
    case TOP:
      outline.lineTo(x0, y1);
      outline.lineTo(x0, y0);
      outline.lineTo(x1, y0);
      outline.lineTo(x1, y1);
      outline.closePath();
      break;
    case BOTTOM:
      break;
    case LEFT:
      break;
    case RIGHT:
      break;
    }

    return outline;
  }

  /**
   * Reused and reset on every rebuild, so it holds only the most recently painted bounds.
   */
  private GeneralPath border = new GeneralPath();

  void constructOpenBorder(
      float x, float y, float width, float height, int tabPlacement) {

    // With thickness 1, outerInset 0, x 0 and width 100, x0 is 0.5 and x1 is 99.5, so a one-pixel
    // centred line covers exactly columns 0 and 99.
    float delta = thickness / 2F + outerInset;

    float x0 = x + delta;
    float y0 = y + delta;
    float x1 = x + width - delta;
    float y1 = y + height - delta;

    // Angles run counter-clockwise from three o'clock: top-left spans 90 to 180, bottom-left 180
    // to 270, bottom-right 270 to 360, and top-right 0 to 90.
    Arc2D.Double leftTopCorner = new Arc2D.Double(
        x0, y0, 2 * radius, 2 * radius, 90, 90, Arc2D.OPEN);
    Arc2D.Double leftBotCorner = new Arc2D.Double(
        x0, y1 - (2 * radius), 2 * radius, 2 * radius, 180, 90, Arc2D.OPEN);
    Arc2D.Double rightBotCorner = new Arc2D.Double(
        x1 - (2 * radius), y1 - (2 * radius), 2 * radius, 2 * radius, 270, 90, Arc2D.OPEN);
    Arc2D.Double rightTopCorner = new Arc2D.Double(
        x1 - (2 * radius), y0, 2 * radius, 2 * radius, 0, 90, Arc2D.OPEN);

    border.reset();

    // Appending with connect true joins each arc to the current point by a straight line, so each
    // case draws three sides and two corners. Both ends sit on the unpadded open edge, so the line
    // reaches the panel.
    switch (tabPlacement) {
    case TOP:
      border.moveTo(x1, y + height);
      border.append(rightTopCorner, true);
      border.append(leftTopCorner, true);
      border.lineTo(x0, y + height);
      break;
    case LEFT:
      border.moveTo(x + width, y0);
      border.append(leftTopCorner, true);
      border.append(leftBotCorner, true);
      border.lineTo(x + width, y1);
      break;
    case BOTTOM:
      border.moveTo(x0, y);
      border.append(leftBotCorner, true);
      border.append(rightBotCorner, true);
      border.lineTo(x1, y - 1F);
      break;
    case RIGHT:
      border.moveTo(x, y1);
      border.append(rightBotCorner, true);
      border.append(rightTopCorner, true);
      border.lineTo(x, y0);
      break;
    }

    return;
  }

  public Insets getBorderInsets(Component c) {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  private static double toRadian = Math.PI / 360D;

  public Insets getBorderInsets(Component c, Insets insets) {
    // Uses the whole thickness, not half of it. For example, thickness 1 and outerInset 2 give 3
    // on three sides and 0 on the side facing the panel.
    int shift = thickness + outerInset;

    insets.bottom = shift;
    insets.right = shift;
    insets.top = shift;
    insets.left = shift;

    switch (tabPlacement) {
    case TOP:
      insets.bottom = 0;
      break;
    case BOTTOM:
      insets.top = 0;
      break;
    case LEFT:
      insets.right = 0;
      break;
    case RIGHT:
      insets.left = 0;
      break;
    }

    return insets;
  }

  /**
   *  Gets whether or not the Border is completely opaque (no alpha).
   */
  public boolean isBorderOpaque() {
    // Returns false because the antialiased line only partly covers some pixels.
    return false;
  }

  // --------------------------------------------------------------------------
  // ---------------------------------------------- *** Test code *** --

  static class TabBorderTest {

    public TabBorderTest() {

      // The look and feel class name comes from this system property, and the named class is the
      // fallback.
      String plafClassName = SystemProperties.getProperty(
          "ipsi.plaf.custom",
      "de.fendedor.ipsi.plaf.ConcertLookAndFeel");

      try {
        Class plafClass = Class.forName(plafClassName);
        UIManager.setLookAndFeel(
            (LookAndFeel) plafClass.newInstance());

        // UIDefaults loads UI delegate classes through the ClassLoader entry, so the custom
        // delegates resolve through this class's loader.
        UIManager.getLookAndFeelDefaults()
            .put("ClassLoader", getClass().getClassLoader());

        Log.info("Using custom Look&Feel: " + plafClassName);
      }
      catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      catch (UnsupportedLookAndFeelException e) {
        e.printStackTrace();
      }
      catch (InstantiationException e) {
        e.printStackTrace();
      }
      catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      Color color = Color.black;
      int t = 1;

      JButton button1 = new JButton();
      // Each button gets a black one-pixel border in one placement, and the four are stacked in a
      // one-column grid.
      button1.setBorder(new TabBorder(color, t, RIGHT));
      button1.add(new JLabel("Hallo, wie geht's"));

      JButton button2 = new JButton();
      button2.setBorder(new TabBorder(color, t, LEFT));
      button2.add(new JLabel("Hallo, wie geht's"));

      JButton button3 = new JButton();
      button3.setBorder(new TabBorder(color, t, TOP));
      button3.add(new JLabel("Hallo, wie geht's"));

      JButton button4 = new JButton();
      button4.setBorder(new TabBorder(color, t, BOTTOM));
      button4.add(new JLabel("Hallo, wie geht's"));

      JFrame frame = new JFrame();
      frame.getContentPane().setLayout(new GridLayout(4, 1));
      frame.getContentPane().add(button1);
      frame.getContentPane().add(button2);
      frame.getContentPane().add(button3);
      frame.getContentPane().add(button4);

      frame.pack();
      frame.show();
    }
  }

  public static void main(String[] args) {
    new TabBorderTest();
  }
}
