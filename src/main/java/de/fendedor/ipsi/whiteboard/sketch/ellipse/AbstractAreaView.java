/*
 * Template for drawing area-shaped stuff. drawStuff first fills the area with the background
 * color, but only when the properties are AreaProperties with a non-null background. It then
 * strokes the outline in the foreground color, and subclasses supply both drawArea and
 * drawOutline. A null foreground hides the outline unless the stuff is selected, in which case it
 * is drawn gray and dashed.
 */
package de.fendedor.ipsi.whiteboard.sketch.ellipse;

import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.View;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class AbstractAreaView extends View {

    public static Color TRANSPARENT_OUTLINE_COLOR = Color.GRAY;
    public static BasicStroke TRANSPARENT_OUTLINE_STROKE = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{5}, 0);

    protected void drawStuff(Graphics2D g2, Stuff stuff, boolean isSelected) {

        Graphic graphic = stuff.getGraphic();
        if (graphic.getProperties() instanceof AreaProperties) {
            AreaProperties areaProperties = (AreaProperties)graphic.getProperties();
            if (areaProperties.getBackgroundColor() != null) {
                setColor(g2, areaProperties.getBackgroundColor());
                drawArea(g2, graphic);
            }
        }

        Color color;
        color = stuff.getGraphic().getProperties().getForegroundColor();
        if (color == null) {
            if (!isSelected) {
                return;
            }
            else {
                color = TRANSPARENT_OUTLINE_COLOR;
                // This stroke is set on g2 and stays in effect for whatever the caller draws next
                // on the same context.
                g2.setStroke(TRANSPARENT_OUTLINE_STROKE);
            }
        }
        setColor(g2, color);
        drawOutline(g2, graphic);
    }

    protected abstract void drawArea(Graphics2D g2, Graphic graphic);

    protected abstract void drawOutline(Graphics2D g2, Graphic graphic);

    /**
     * Returns the corners as {x,y} pairs ordered top-left, bottom-right, bottom-left, top-right
     * for positive sizes. E.g. bounds (10,20,30,40) give {10,20},{40,60},{10,60},{40,20}.
     */
    protected int[][] getEndPoints(Graphic graphic) {
        Rectangle bounds = graphic.getBounds();
        int x1 = bounds.x;
        int y1 = bounds.y;
        int x2 = x1 + bounds.width;
        int y2 = y1 + bounds.height;
        return new int[][] {{x1, y1}, {x2, y2}, {x1, y2}, {x2, y1}};
    }
}
