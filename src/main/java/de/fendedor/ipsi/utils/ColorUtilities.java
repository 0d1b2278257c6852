/*
 * Static colour helpers that build new Color and GradientPaint objects and leave the paint of the
 * passed Graphics2D as they found it.
 */
package de.fendedor.ipsi.utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * Helpers for colours: transparent variants and gradient fills.
 */
public class ColorUtilities
{
	/**
	 * Returns the colour with the given alpha (0 transparent, 255 opaque).
	 */
	public static Color getTransparentColor(Color color, int alpha)
	{
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/**
	 * Returns the colour half transparent.
	 */
	public static Color getTransparentColor(Color color)
	{
		// 127 of 255 is just under half opacity.
		return getTransparentColor(color, 127);
	}

	/**
	 * Fills the rectangle with a gradient from start to end colour, left to right, or top to
	 * bottom when vertical.
	 */
	public static void drawGradient(Graphics2D g, Color start, Color end, Rectangle r, boolean vertical)
	{
		// The previous paint is restored after filling, so the caller's later drawing keeps its
		// colour.
		Paint oldPaint = g.getPaint();
		// A vertical gradient runs from the top edge to the bottom edge: y 10 and height 20 go
		// from 10 to 30.
		if (vertical)
			g.setPaint(new GradientPaint(r.x, r.y, start, r.x, r.y + r.height, end));
		else
			g.setPaint(new GradientPaint(r.x, r.y, start, r.x + r.width, r.y, end));
		g.fill(r);
		g.setPaint(oldPaint);
	}
}
