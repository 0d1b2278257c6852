/*
 * Base renderer for one kind of stuff. render saves the graphics stroke and color, lets the
 * subclass paint through drawStuff, and when draw is set adds the anchor icon for locked stuff and
 * square handles at the points from getEndPoints. It then writes who is text-editing the stuff and
 * restores the stroke and color. The keepProperties flag, stored per call, decides whether
 * setStroke and setColor apply the stuff's own stroke and colors.
 */
package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;

public abstract class View {

	private static ImageIcon ANCHOR_ICON = ImageUtilities.getImageIcon(
			"de/fendedor/ipsi/whiteboard/res/anchor.gif",
			View.class);

	private boolean keepProperties;

	public Component render(Stuff stuff, Graphics2D g2, boolean keepProperties, boolean draw, Collection awarenessInformations) {
		// Stored before drawStuff runs, because setColor reads this field during the subclass
		// drawing.
		this.keepProperties = keepProperties;
		Graphic graphic = stuff.getGraphic();
		Stroke strokeBackup = g2.getStroke();
		Color colorBackup = g2.getColor();
		setStroke(keepProperties, g2, graphic);
		drawStuff(g2, stuff, draw);
		if (draw) {
			int[][] endpoints = getEndPoints(graphic);
			// The anchor appears only when the stuff is both locked and lockable.
			if (stuff.isLocked() && stuff.canBeLocked()) {
				drawFixed(endpoints, g2);
			}
			drawEndpoints(g2, false, endpoints);
		}
		// Runs even when draw is false, so the editing label is shown in both cases.
		drawAwareness(g2, stuff, awarenessInformations);
		g2.setStroke(strokeBackup);
		g2.setColor(colorBackup);
		return null;
	}

	protected void setColor(Graphics g, Color color) {
		if (keepProperties) {
			g.setColor(color);
		}
	}

	protected void setStroke(boolean keepProperties, Graphics2D g2, Graphic graphic) {
		if (keepProperties) {
			g2.setStroke(graphic.getProperties().getStroke());
		}
	}

	protected void drawAwareness(Graphics2D g2, Stuff stuff, Collection awarenessInformations) {
		StringBuffer user = new StringBuffer("Is edited by: ");
		boolean addedSomebody = false;
		Iterator awareItr = awarenessInformations.iterator();
		while (awareItr.hasNext()) {
			IAwarenessInfo awarenessInfo = (IAwarenessInfo) awareItr.next();
			if ("TextEditing".equals(awarenessInfo.getType())) {
				addedSomebody = true;
				user.append(awarenessInfo.getUser().getHandleName()).append(", ");
			}
		}
		if (addedSomebody) {
			// Drops the trailing ", ", so "Is edited by: A, B, " becomes "Is edited by: A, B".
			user.setLength(user.length() - 2);
			Point point = stuff.getGraphic().getAbsoluteBounds().getLocation();
			// The label sits 10 pixels right of and 10 pixels above the top-left corner of the
			// stuff's absolute bounds.
			g2.drawString(user.toString(), point.x + 10, point.y - 10);
		}
	}

	protected abstract void drawStuff(Graphics2D g2, Stuff stuff, boolean draw);

	protected abstract int[][] getEndPoints(Graphic graphic);

	// draws the anchor icon left of the topmost (then leftmost) endpoint
	private void drawFixed(int[][] endpoints, Graphics2D g2D) {
		if (ANCHOR_ICON != null) {
			// Picks the topmost endpoint, breaking ties by the leftmost. Example: (5,20), (3,10),
			// (1,10) yields (1,10), and the icon's right edge lands at x = 1. With no endpoints
			// both stay at Integer.MAX_VALUE, placing the icon far outside any visible area.
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			for (int counter = 0; counter < endpoints.length; counter++) {
				int[] point = endpoints[counter];
				if (point[1] < top) {
					left = point[0];
					top = point[1];
				} else if (point[1] == top) {
					if (point[0] < left) {
						left = point[0];
						top = point[1];
					}
				}
			}

			int w = ANCHOR_ICON.getIconWidth();
			int h = ANCHOR_ICON.getIconHeight();
			g2D.drawImage(ANCHOR_ICON.getImage(), left - w, top, w, h, null);
		}
	}

	protected void drawEndpoints(Graphics2D g2, boolean roundEndpoints, int[][] endpoints) {
		// Handles use a 1-pixel stroke whatever the stuff's stroke; render restores the caller's
		// stroke afterwards.
		g2.setStroke(new BasicStroke(1f));
		Color currentColor = g2.getColor();
		// Each handle is a 6x6 box centred on its endpoint: an endpoint at (40,50) gives a box
		// from (37,47) with width and height 6.
		int eradius = 3;
		for (int counter = 0; counter < endpoints.length; counter++) {
			int[] point = endpoints[counter];
			int left = point[0];
			int top = point[1];
			if (roundEndpoints) {
				g2.setColor(Color.WHITE);
				g2.fillOval(left - eradius, top - eradius, eradius * 2, eradius * 2);
				g2.setColor(Color.BLACK);
				g2.drawOval(left - eradius, top - eradius, eradius * 2, eradius * 2);
			} else {
				g2.setColor(Color.WHITE);
				g2.fillRect(left - eradius, top - eradius, eradius * 2, eradius * 2);
				g2.setColor(Color.BLACK);
				g2.drawRect(left - eradius, top - eradius, eradius * 2, eradius * 2);
			}
		}
		g2.setColor(currentColor);
	}
}
