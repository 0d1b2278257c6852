/*
 * Draws a mind-map root as an oval and, after the normal text rendering, overlays a
 * half-transparent gradient that marks where a dragged node would be inserted. The node's
 * potential insert position picks the gradient: LEFT and RIGHT use the same two colours in
 * opposite order, TOP uses the other orientation flag, and any other value draws no overlay.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.utils.ColorUtilities;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.piece.text.TextView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collection;

public class RootNodeView extends TextView {

	/**
	 * Replaces the text view's outline with an oval inside the absolute bounds.
	 */
	protected void drawOutline(Graphics2D g2, Graphic graphic) {
		Rectangle bounds = graphic.getAbsoluteBounds();
		g2.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	protected void drawArea(Graphics2D g2, Graphic graphic) {
		Rectangle bounds = graphic.getAbsoluteBounds();
		g2.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * @see de.fendedor.ipsi.whiteboard.piece.text.TextView#render(Stuff, Graphics2D,
	 *      boolean, boolean, Collection)
	 */
	public Component render(Stuff stuff, Graphics2D g2,
			boolean keepProperties, boolean isSelected,
			Collection awarenessInfos) {
		Component component = super.render(stuff, g2, keepProperties,
				isSelected, awarenessInfos);

		// The overlay is drawn after super.render so it lies on top of the text and area.
		int insertPosition = ((NodeStuff) stuff).getPotentialInsertPosition();

		drawPotentialInsertHighlight((NodeStuff) stuff, insertPosition, g2);

		return component;
	}

	// POTENTIAL_INSERT_LEFT: insert left, _RIGHT: insert right, _TOP: insert above
	private void drawPotentialInsertHighlight(NodeStuff nodeStuff,
			int insertPosition, Graphics2D g2) {
		// Black and white, each with alpha 130, so the node stays visible beneath.
		Color s = new Color(0, 0, 0, 130);
		Color e = new Color(255, 255, 255, 130);
		switch (insertPosition) {
		case NodeStuff.POTENTIAL_INSERT_LEFT:
			ColorUtilities.drawGradient(g2, e, s, nodeStuff.getGraphic()
					.getBounds(), false);
			break;
		case NodeStuff.POTENTIAL_INSERT_RIGHT:
			ColorUtilities.drawGradient(g2, s, e, nodeStuff.getGraphic()
					.getBounds(), false);
			break;
		case NodeStuff.POTENTIAL_INSERT_TOP:
			// Passes true for the last flag, where the two side cases pass false.
			ColorUtilities.drawGradient(g2, s, e, nodeStuff.getGraphic()
					.getBounds(), true);
		}
	}

}
