/*
 * Paints a solid border in which each of the four sides has its own thickness in pixels; a side is
 * switched off by giving it zero. The boolean constructors turn each enabled side into the common
 * thickness and pass everything to the four-thickness constructor, which also caches the largest
 * side for the paint loop. The insets reported for layout equal the four thicknesses, so the
 * painted lines exactly fill the reserved space.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class LineBorder extends AbstractBorder
{

	private int		leftThickness;
	private int		rightThickness;
	private int		topThickness;
	private int		bottomThickness;
	/**
	 * Number of passes paintBorder makes; each pass draws one pixel line inward on every side
	 * whose thickness exceeds the pass index.
	 */
	private int		maxThickness;
	private Color	lineColor;

	public LineBorder(Color color)
	{
		this(color, 1, true, true, true, true);
	} // LineBorder()

	public LineBorder(Color color, int thickness)
	{
		this(color, thickness, true, true, true, true);
	} // LineBorder()

	public LineBorder(	Color lineColor, int thickness, boolean left,
						boolean right, boolean top, boolean bottom)
	{
		this(lineColor,
			 left ? thickness : 0,
			 right ? thickness : 0,
			 top ? thickness : 0,
			 bottom ? thickness : 0);
	} // LineBorder()

	public LineBorder(	Color lineColor, int leftThickness, int rightThickness,
						int topThickness, int bottomThickness)
	{
		maxThickness = Math.max(leftThickness,
						   Math.max(rightThickness,
								Math.max(topThickness, bottomThickness)));
		this.lineColor = lineColor;
		this.leftThickness = leftThickness;
		this.rightThickness = rightThickness;
		this.topThickness = topThickness;
		this.bottomThickness = bottomThickness;
	} // LineBorder()

	public void paintBorder(Component c, Graphics g,
							int x, int y, int width, int height)
	{
		Color oldColor = g.getColor();
		g.setColor(lineColor);
		// Last pixel column and row inside the area, since width and height count pixels starting
		// at x and y.
		int x2 = x + width -1;
		int y2 = y + height - 1;
		// With left 2 and top 1, pass 0 draws the top line at y and the left line at x, and pass 1
		// draws only the left line at x + 1.
		for (int i = 0; i < maxThickness; ++i)
		{
			if (i < topThickness)
			{
				g.drawLine(x, y + i, x2, y + i);
			} // if (i < topThickness)
			if (i < bottomThickness)
			{
				g.drawLine(x, y2 - i, x2, y2 - i);
			} // if (i < bottomThickness)
			if (i < leftThickness)
			{
				g.drawLine(x + i, y, x + i, y2);
			} // if (i < leftThickness)
			if (i < rightThickness)
			{
				g.drawLine(x2 - i, y, x2 - i, y2);
			} // if (i < rightThickness)
		} // for (int i = 0; i < maxThickness; ++i)
		// Restores the caller's color because the same Graphics goes on to paint the rest of the
		// component.
		g.setColor(oldColor);
	} // paintBorder()

	public Insets getBorderInsets(Component c)
	{
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	} // getBorderInsets()

	/**
	 * Fills and returns the given Insets object instead of allocating a new one.
	 */
	public Insets getBorderInsets(Component c, Insets insets)
	{
		insets.left = leftThickness;
		insets.top = topThickness;
		insets.right = rightThickness;
		insets.bottom = bottomThickness;
		return insets;
	} // getBorderInsets()

	public boolean isBorderOpaque() {return false;}

	public Color getLineColor() {return lineColor;}
	public int getLeftThickness() {return leftThickness;}
	public int getRightThickness() {return rightThickness;}
	public int getTopThickness() {return topThickness;}
	public int getBottomThickness() {return bottomThickness;}

} // LineBorder
