/*
 * Draws a rounded rectangle joined with a triangle that points at an icon painted at the top of
 * the left or right side. The insets reserve the icon width plus the triangle's reach on that
 * side, and half the arc on every side. paintBorder builds the same geometry as one Area, may fill
 * it outside the content, outlines it and then paints the icon.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * A speech bubble around a component: a rounded outline with a small triangle that points at an
 * icon (the speaker) beside the bubble, on the side given by the image location (LEFT or RIGHT).
 */
public class BubbleBorder extends AbstractBorder implements SwingConstants
{
  private Icon icon;

  /**
   * Any value other than RIGHT is treated as LEFT by both the insets and the painting.
   */
  private int imageLocation = LEFT;

  private Color bubbleFillColor = Color.WHITE;

  private boolean fillBubble = false;

  private int arcSize = 10;

  private int startGap = 10;

  private int triangleBack = 5;

  private Color lineColor = Color.BLACK;

  public BubbleBorder(Icon icon)
  {
    this.icon = icon;
  }

  public void setIcon(Icon icon)
  {
    this.icon = icon;
  }

  public void setImageLocation(int imageLocation)
  {
    this.imageLocation = imageLocation;
  }

  public void setBubbleFillColor(Color bubbleFillColor)
  {
    this.bubbleFillColor = bubbleFillColor;
  }

  public void setFillBubble(boolean fillBubble)
  {
    this.fillBubble = fillBubble;
  }

  public void setArcSize(int arcSize)
  {
    this.arcSize = arcSize;
  }

  /**
   * Sets the distance of the triangle from the top of the bubble.
   */
  public void setStartGap(int startGap)
  {
    this.startGap = startGap;
  }

  /**
   * Sets how far the triangle reaches out of the bubble toward the icon.
   */
  public void setTriangleBack(int triangleBack)
  {
    this.triangleBack = triangleBack;
  }

  public void setLineColor(Color lineColor)
  {
    this.lineColor = lineColor;
  }

  private int getIconWidth()
  {
    return (icon == null) ? 0 : icon.getIconWidth();
  }

  public Insets getBorderInsets(Component c)
  {
    return getBorderInsets(c, new Insets(0, 0, 0, 0));
  }

  public Insets getBorderInsets(Component c, Insets insets)
  {
    // Half the arc plus one keeps content clear of the rounded corners: an arc of 10 gives 6
    // pixels at the top and bottom.
    int pad = arcSize / 2 + 1;
    // With an icon 16 wide and triangleBack 5, the icon's side gets 21 extra pixels.
    int side = getIconWidth() + triangleBack;
    insets.top = pad;
    insets.bottom = pad;
    insets.left = pad + (imageLocation == RIGHT ? 0 : side);
    insets.right = pad + (imageLocation == RIGHT ? side : 0);
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // Works on a copy, so the antialiasing hint and colour changes stay off the caller's Graphics.
    // The copy is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int side = getIconWidth() + triangleBack;
    int bx = x + (imageLocation == RIGHT ? 0 : side);
    // One is taken off the width and height so the outline's right and bottom strokes fall inside
    // the painted area.
    int bw = width - side - 1;
    Area bubble = new Area(new RoundRectangle2D.Float(bx, y, bw, height - 1, arcSize, arcSize));

    // The triangle starts startGap below the top and points toward the icon.
    int edge = (imageLocation == RIGHT) ? bx + bw : bx;
    int tip = (imageLocation == RIGHT) ? edge + triangleBack : edge - triangleBack;
    // The triangle's base sits half an arc inside the edge, so it overlaps the rectangle and the
    // union forms one outline.
    int inner = (imageLocation == RIGHT) ? edge - arcSize / 2 : edge + arcSize / 2;
    GeneralPath triangle = new GeneralPath();
    triangle.moveTo(inner, y + startGap);
    triangle.lineTo(tip, y + startGap);
    // The triangle is twice triangleBack tall: with startGap 10 and triangleBack 5, it spans y+10
    // to y+20.
    triangle.lineTo(inner, y + startGap + triangleBack * 2);
    triangle.closePath();
    bubble.add(new Area(triangle));

    if (fillBubble)
    {
      // The border is painted after the component, so the content area is left out of the fill.
      Insets insets = getBorderInsets(c);
      Area fill = new Area(bubble);
      fill.subtract(new Area(new java.awt.Rectangle(x + insets.left, y + insets.top,
          width - insets.left - insets.right, height - insets.top - insets.bottom)));
      g2.setColor(bubbleFillColor);
      g2.fill(fill);
    }
    g2.setColor(lineColor);
    g2.draw(bubble);

    // The icon is drawn at the top of the reserved strip, flush with the outer edge.
    if (icon != null)
    {
      int ix = (imageLocation == RIGHT) ? x + width - icon.getIconWidth() : x;
      icon.paintIcon(c, g2, ix, y);
    }
    g2.dispose();
  }
}
