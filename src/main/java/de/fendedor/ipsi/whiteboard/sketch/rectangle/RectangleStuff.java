/*
 * Rectangle model object whose shape is the bounds of a wrapped Graphic. Interior hits test the
 * absolute bounds, border hits test four edge segments of getBounds, and corner hits are delegated
 * to GeometricUtility. Two helpers derive bounds shrunk or grown by the outline width. Copies and
 * contours wrap the graphic's copy() result rather than the graphic itself.
 */
package de.fendedor.ipsi.whiteboard.sketch.rectangle;

import de.fendedor.ipsi.whiteboard.AbstractTwoDimensionalStuff;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;
import de.fendedor.ipsi.whiteboard.system.Constants;

import java.awt.Rectangle;

/**
 * Stuff for a rectangle.
 */
public class RectangleStuff extends AbstractTwoDimensionalStuff {

	static final long serialVersionUID = -6896344485093889529L;

	public RectangleStuff(Graphic g) {
		super(g);

	}

	public String getTypeIdentifier() {
		// Every rectangle reports the shared subject string from Constants.
		return Constants.SUBJECT_RECTANGLE;
	}

	public String getEssentialInfo() {
		return "";
	}

	protected boolean hitWithin(int x, int y) {

		Graphic g = getGraphic();

		Rectangle r = g.getAbsoluteBounds();
		// Interior hits use getAbsoluteBounds, whereas hitOutline and getOutlineBounds use
		// getBounds.
		return r.contains(x, y);

	}

	protected boolean hitOutline(int x, int y) {

		Graphic g = getGraphic();

		Rectangle b = g.getBounds();

		double x1 = b.getX();
		double y1 = b.getY();

		double x2 = x1 + b.getWidth();
		double y2 = y1 + b.getHeight();

		// Edges are tested left, bottom, right, then top (y grows downward), and the method
		// returns at the first segment the point touches.
		if (GeometricUtility.isPointHitLine(x, y, x1, y1, x1, y2)) {
			return true;
		}
		if (GeometricUtility.isPointHitLine(x, y, x1, y2, x2, y2)) {
			return true;
		}

		if (GeometricUtility.isPointHitLine(x, y, x2, y2, x2, y1)) {
			return true;
		}
		if (GeometricUtility.isPointHitLine(x, y, x2, y1, x1, y1)) {
			return true;
		}
		return false;

	}

	/**
	 * Check whether one of the rectangle's corners is at (x,y).
	 */
	public int hitEndpoint(int x, int y, int threashold) {
		// Corner detection on the absolute bounds is delegated with the caller's threashold.
		return GeometricUtility.getRectCornerHit(x, y,
				getGraphic().getAbsoluteBounds(), threashold);
	}

	public Stuff createContour() {
		return new RectangleStuff(getGraphic().copy());
	}

	public Stuff copy() {
		return new RectangleStuff(getGraphic().copy());
	}

	/*
	 * 
	 * return the rectangle's bounds shrunk by the border width.
	 * 
	 */
	public Rectangle getInlineBounds() {

		Graphic g = getGraphic();

		OutlineProperties p = g.getProperties();

		p.getForegroundColor();
		float borderwidth = p.getFinalWidth();
		Rectangle r = getGraphic().getAbsoluteBounds();
		// Half the border width is rounded: a width of 3 gives hw = round(1.5) = 2, so the origin
		// moves in by 2 and width and height shrink by 3 + 1 = 4.
		int hw = Math.round(borderwidth / 2.0f);
		r.x += hw;
		r.y += hw;
		r.width -= (int) borderwidth + 1;
		r.height -= (int) borderwidth + 1;
		return r;
	}

	/*
	 * return the actual bounds (i.e. grown by the border width).
	 */
	public Rectangle getOutlineBounds() {

		Graphic g = getGraphic();

		OutlineProperties p = g.getProperties();

		p.getForegroundColor();
		float borderwidth = p.getFinalWidth();

		// n is the share of the border lying outside: a width of 3 gives round(3) - round(1.5) =
		// 1, so the origin moves out by 1 while the size grows by the truncated width, 3.
		int n = (Math.round(borderwidth) - Math.round(borderwidth / 2.0f));
		Rectangle r = g.getBounds();
		r.x -= n;
		r.y -= n;
		r.width += (int) borderwidth;
		r.height += (int) borderwidth;
		return r;
	}

}
