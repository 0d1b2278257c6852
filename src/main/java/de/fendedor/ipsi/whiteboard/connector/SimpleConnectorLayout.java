/*
 * Places a connector between the closest pair of side midpoints of its two nodes, trying all 16
 * pairs and resizing the connector graphic from the start point to the end point.
 */
package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.whiteboard.Graphic;

import java.awt.Point;
import java.awt.Rectangle;

public class SimpleConnectorLayout implements IConnectorLayout {

	/**
	 * @see IConnectorLayout#layout(Graphic, Graphic, Graphic)
	 */
	public void layout(final Graphic startNode, final Graphic endNode, final Graphic connectorGraphic) {
		//Connect the nearest pair of side midpoints of both nodes.
		Rectangle sb = startNode.getAbsoluteBounds();
		Rectangle tb = endNode.getAbsoluteBounds();
		final Point[] sPoints = getConnectorPoints(sb);
		final Point[] tPoints = getConnectorPoints(tb);
		final Point[] points = searchNearest(sPoints, tPoints);

		connectorGraphic.resize(points[0].x, points[0].y, points[1].x, points[1].y);
	}

	private Point[] getConnectorPoints(Rectangle bounds) {
		//Return the midpoints of the four sides of the bounds.
		Point[] sPoints = new Point[4];
		// Halves use integer division, so a width of 5 puts the top and bottom midpoints 2 pixels
		// in from the left edge.
		sPoints[0] = new Point(bounds.x, bounds.y + (bounds.height / 2));
		sPoints[1] = new Point(bounds.x + (bounds.width / 2), bounds.y);
		sPoints[2] = new Point(bounds.x + (bounds.width / 2), bounds.y + bounds.height);
		sPoints[3] = new Point(bounds.x + bounds.width, bounds.y + (bounds.height / 2));
		return sPoints;
	}

	private Point[] searchNearest(final Point[] sPoints, final Point[] tPoints) {
		Point sPoint = null;
		Point tPoint = null;
		double minDistance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < sPoints.length; i++) {
			final Point s = sPoints[i];
			for (int j = 0; j < tPoints.length; j++) {
				final Point t = tPoints[j];
				// Squared distance keeps the ordering without a square root, and strict < keeps
				// the first pair found on ties. For boxes (0, 0, 100, 50) and (200, 0, 100, 50)
				// the winner is (100, 25) to (200, 25), a squared distance of 10000.
				double d = t.distanceSq(s);
				if (d < minDistance) {
					sPoint = s;
					tPoint = t;
					minDistance = d;
				}
			}
		}
		return new Point[] { sPoint, tPoint };
	}
}
