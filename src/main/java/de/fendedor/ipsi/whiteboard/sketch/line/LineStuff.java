package de.fendedor.ipsi.whiteboard.sketch.line;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * This class represents the line stuff.
 */
public class LineStuff extends Stuff {

    static final long serialVersionUID = -4570564787131376983L;

    public LineStuff(Graphic g) {
        super(g);
    }

    public String getTypeIdentifier() {
        return "LINE";
    }

    public String getEssentialInfo() {
        return "";
    }

    /**
     * This method is used to decide if a point in a view is at the line.
     * 
     * @param x
     *            This is the X corrdinates to check.
     * @param y
     *            This is the Y corrdinates to check.
     */
    public boolean hitBy(int x, int y) {
        // The segment runs from the location to the location plus the size, truncated to int. For
        // example, location (10,20) with size (30,5) gives (10,20) to (40,25).
        Graphic g = getGraphic();
        Point2D location = g.getLocation();
        Dimension dim = g.getSize();

        return GeometricUtility.isPointHitLine(x, y, (int) location.getX(),
                (int) location.getY(), (int) (location.getX() + dim.getWidth()),
                (int) (location.getY() + dim.getHeight()));
    }

    public int hitEndpoint(int x, int y, int threashold) {
        Graphic g = getGraphic();
        Point2D location = g.getLocation();
        Dimension dim = g.getSize();
        // Passes location and size directly, unlike FreehandStuff, which uses the absolute bounds.
        return (GeometricUtility.getLineCornerHit(x, y, g.getLocation(), g
                .getSize(), threashold));
    }

    public boolean isConnectable() {
        return false;
    }

    public Stuff createContour() {
        // Same result as copy(): both wrap a copy of the graphic.
        return new LineStuff(super.getGraphic().copy());
    }

    public Stuff copy() {
        return new LineStuff(super.getGraphic().copy());
    }
}
