/*
 * Fills and strokes ellipses inscribed in the graphic's absolute bounds, supplying the two drawing
 * hooks that AbstractAreaView calls from drawStuff.
 */
package de.fendedor.ipsi.whiteboard.sketch.ellipse;

import de.fendedor.ipsi.whiteboard.Graphic;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class EllipseView extends AbstractAreaView {

    protected void drawArea(Graphics2D g2, Graphic graphic) {
        Rectangle bounds = graphic.getAbsoluteBounds();
        g2.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    protected void drawOutline(Graphics2D g2, Graphic graphic) {
        Rectangle bounds = graphic.getAbsoluteBounds();
        g2.drawOval(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
