package de.fendedor.ipsi.whiteboard.sketch.freehand;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.AbstractAreaView;
import de.fendedor.ipsi.whiteboard.sketch.line.LineView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * This class represents the freehand stuff view
 */
public class FreehandView extends LineView {

    /**
     * Reused for every draw and reset first, so it only ever holds the stroke being drawn.
     */
    private GeneralPath generalPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

    /**
     * This method will return a array with all the active handel point.
     * 
     * @param g
     *            This is the graphic.
     * @return a array with all the active handel point.
     */
    protected int[][] getEndPoints(Graphic g) {
        // Four handles at the corners of the bounds. For example, bounds (10,20,30,40) give
        // (10,20), (40,60), (10,60) and (40,20).
        Rectangle r = g.getBounds();

        int x1 = r.x;
        int y1 = r.y;
        int x2 = x1 + r.width;
        int y2 = y1 + r.height;
        return (new int[][] { new int[] { x1, y1 }, new int[] { x2, y2 },
                new int[] { x1, y2 }, new int[] { x2, y1 } });
    }

    protected void drawStuff(Graphics2D g2D, Stuff stuff, boolean isSelection) {
        Graphic graphic = stuff.getGraphic();
        Color color = graphic.getProperties().getForegroundColor();
        if (color == null) {
            // If nothing should be displayed then show something if selected
            if (!isSelection) {
                return;
            }
            color = AbstractAreaView.TRANSPARENT_OUTLINE_COLOR;
            g2D.setStroke(AbstractAreaView.TRANSPARENT_OUTLINE_STROKE);
        }
        g2D.setColor(color);

        // Flat x,y list that must hold at least one pair.
        List points = graphic.getFreehandPoints();
        generalPath.reset();

        double x, y;
        x = ((Number) points.get(0)).doubleValue();
        y = ((Number) points.get(1)).doubleValue();
        
        // A NaN coordinate anywhere ends the method before draw, so the whole stroke is skipped,
        // not just that point.
        if (Double.isNaN(x) || Double.isNaN(y))
        	return;
        generalPath.moveTo((float) x, (float) y);
        
        int i = 2;
        while (i < points.size()) {
            x = ((Number) points.get(i++)).doubleValue();
            y = ((Number) points.get(i++)).doubleValue();
            
            if (Double.isNaN(x) || Double.isNaN(y))
            	return;
            
            generalPath.lineTo((float) x, (float) y);
        }
        g2D.draw(generalPath);
    }

}
