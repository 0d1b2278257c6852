package de.fendedor.ipsi.whiteboard.sketch.line;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.View;
import de.fendedor.ipsi.whiteboard.sketch.ellipse.AbstractAreaView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * This class represents the line stuff view
 */
public class LineView extends View {

    protected void drawStuff(Graphics2D g2D, Stuff stuff, boolean isSelection) {
        OutlineProperties pros = stuff.getGraphic()
                .getProperties();
        Color color = pros.getForegroundColor();
        if (color == null) {
            // If nothing should be displayed then show something if selected
            if (!isSelection) {
                return;
            }
            color = AbstractAreaView.TRANSPARENT_OUTLINE_COLOR;
            g2D.setStroke(AbstractAreaView.TRANSPARENT_OUTLINE_STROKE);
        }
        g2D.setColor(color);

        Graphic g = stuff.getGraphic();
        Point2D location = g.getLocation();
        Dimension dim = g.getSize();
        // Coordinates are truncated to int, matching the hit test in LineStuff.
        g2D.drawLine((int) location.getX(), (int) location.getY(),
                (int) (location.getX() + dim.getWidth()), (int) (location
                        .getY() + dim.getHeight()));
        // Runs after the line so any arrow heads paint on top of it.
        drawArrows(g2D, g);
    }

    /**
     * Hook for subclasses; a plain line draws no arrows.
     */
    protected void drawArrows(Graphics2D g2D, Graphic g) {
    }

    /**
     * This method will return a array with all the active handel point.
     * 
     * @param g
     *            This is the graphic.
     * @return a array with all the active handel point.
     */
    protected int[][] getEndPoints(Graphic g) {
        // Two handles at opposite corners of the bounds. For example, bounds (5,5,20,10) give
        // (5,5) and (25,15).
        Rectangle r = g.getBounds();

        int x1 = r.x;
        int y1 = r.y;
        int x2 = r.x + r.width;
        int y2 = r.y + r.height;
        return (new int[][] { new int[] { x1, y1 }, new int[] { x2, y2 } });
    }

    /**
     * This method is used to draw arrows at a line (if needed) .
     * 
     * @param g2D
     *            This is the grphics 2 object.
     * @param arrowPoint
     *            The point where the arrow is to draw.
     * @param from
     *            The coorinates of the other point of the related line.
     */
    public static void drawArrows(Graphics2D g2D, Point arrowPoint, Point from) {
        // Moves the origin to arrowPoint and rotates so +x points away from "from". The undo steps
        // run in reverse order to restore the caller's transform.
        g2D.translate(arrowPoint.x, arrowPoint.y);
        double theta = computeTheta(from, arrowPoint);
        g2D.rotate(theta);

        ArrowFactory.getFilledArrow().drawArrow(g2D);

        g2D.rotate(-theta);
        g2D.translate(-arrowPoint.x, -arrowPoint.y);
    }

    /* computes the rotation for the arrow */
    private static double computeTheta(Point from, Point arrowPoint) {
        // Result is in radians. asin alone covers only -pi/2 to pi/2, so for w < 0 it is mirrored
        // to pi - theta. For example, from (0,0) to (-3,4): asin(4/5) is about 0.927, giving about
        // 2.214. Equal points give 0.
        double h = arrowPoint.y - from.y;
        double w = arrowPoint.x - from.x, theta;
        double length = Math.sqrt((h * h) + (w * w));

        if (length == 0.0d) {
            return (0.0d);
        } else {
            theta = Math.asin(h / length);
            theta = (w < 0.0d) ? -theta + Math.PI : theta;
        }

        return theta;
    }
}
