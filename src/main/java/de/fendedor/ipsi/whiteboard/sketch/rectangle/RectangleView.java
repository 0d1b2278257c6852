/*
 * Renders rectangle graphics for the area view base class by filling or stroking their absolute
 * bounds.
 */
package de.fendedor.ipsi.whiteboard.sketch.rectangle;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.AbstractAreaView;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectangleView extends AbstractAreaView {

	protected void drawArea(Graphics2D g2, Graphic obj) {
		Rectangle r = obj.getAbsoluteBounds();
		g2.fillRect(r.x, r.y, r.width, r.height);
	}

	protected void drawOutline(Graphics2D g2, Graphic obj) {
		Rectangle r = obj.getAbsoluteBounds();
		// drawRect covers one pixel more in each direction than fillRect over the same bounds.
		g2.drawRect(r.x, r.y, r.width, r.height);
	}

}
