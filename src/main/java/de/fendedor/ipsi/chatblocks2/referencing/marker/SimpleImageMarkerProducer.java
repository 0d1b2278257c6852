/*
 * Builds a rectangular marker by dragging. createNewMarker records the press point as the fixed
 * corner, and each later extendMarker call spans the rectangle between that corner and the current
 * point, so start must be set first. Both points are converted to unscaled coordinates of
 * currentComponent, keeping stored rectangles independent of display scaling.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.SimpleImageMarker;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Simple producer for image markers.
 */
public class SimpleImageMarkerProducer extends AbstractMarkerProducer {

	private Point start;

	protected void setStart(Point start) {
		this.start = start;
	}


	protected Point getStart() {
		return start;
	}


	@Override
	protected Cursor getProducerCursor(Point p) {
		return REF_CROSSHAIR_CURSOR;
	}

	/**
	 * Creates an image marker start and end point at <code>p</code>.
	 *
	 * {@inheritDoc}
	 */
	public IMarker createNewMarker(Point p) {
		p = ScalingUtilities.getUnscaledPoint(p, currentComponent);
		setStart(p);
		return new SimpleImageMarker(new Rectangle(p));
	}


	/**
	 * Extends the image marker's end point to <code>p</code>.
	 *
	 * {@inheritDoc}
	 */
	public IMarker extendMarker(Point p) {
		p = ScalingUtilities.getUnscaledPoint(p, currentComponent);
		
		int x2 = p.x;
		int y2 = p.y;

		int x0 = start.x;
		int y0 = start.y;

		// Min and abs normalize any drag direction; dragging from (50,40) to (20,60) gives x 20, y
		// 40, width 30, height 20.
		int x = Math.min(x0, x2);
		int y = Math.min(y0, y2);

		int width = Math.abs(x0 - x2);
		int height = Math.abs(y0 - y2);

		((SimpleImageMarker) getCurrentMarker()).setRectangle(new Rectangle(x,
				y, width, height));
		currentComponent.repaint();

		return getCurrentMarker();
	}


}
