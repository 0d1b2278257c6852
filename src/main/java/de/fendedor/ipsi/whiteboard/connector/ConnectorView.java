/*
 * Draws connectors like lines, but takes the arrow positions from the graphic's bounds.
 */
package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.sketch.line.LineView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class ConnectorView extends LineView {

	public static final Color CONNECTOR_COLOR = Color.blue;

	private static IConnectorLayout layout = new SimpleConnectorLayout();

	protected void drawArrows(Graphics2D g2D, Graphic graphic) {
		Rectangle bounds = graphic.getBounds();
		// Passes the corner (x + width, y + height) first and the bounds' location second.
		drawArrows(g2D, new Point(bounds.x + bounds.width, bounds.y + bounds.height), bounds.getLocation());
	}

}
