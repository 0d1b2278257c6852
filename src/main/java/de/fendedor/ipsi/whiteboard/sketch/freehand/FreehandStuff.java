/*
 * Models a drawing element whose shape is the graphic's flat freehand point list of x,y pairs. Hit
 * testing walks consecutive points as line segments. Handles are the corners of the graphic's
 * absolute bounds, and copies wrap a copy of the graphic.
 */
package de.fendedor.ipsi.whiteboard.sketch.freehand;

import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;

import java.util.List;

/**
 * This class represents a freehand Stuff.
 */
public class FreehandStuff extends Stuff {

    static final long serialVersionUID = 8099884937522100229L;
    
    public FreehandStuff(Graphic g) {
	super(g);
    }

    public String getTypeIdentifier() {
	return "FREEHAND";
    }

    public String getEssentialInfo() {
	return "";
    }
    
    /**
     * Needs at least one x,y pair and an even number of entries; a shorter list or a trailing lone
     * x makes get throw.
     */
    public boolean hitBy(int x, int y) {
	Graphic g = getGraphic();
	List points = g.getFreehandPoints();
	
	int x1 = ((Number) points.get(0)).intValue();
	int y1 = ((Number) points.get(1)).intValue();
	
	int i = 2;
	// For [0,0,10,0,10,10] the loop tests (0,0)-(10,0) and then (10,0)-(10,10). A single point
	// gives no segment, so the result is false.
	while (i < points.size()) {
	    int x2 = ((Number) points.get(i++)).intValue();
	    int y2 = ((Number) points.get(i++)).intValue();
	    
	    if (GeometricUtility.isPointHitLine(x, y, x1, y1, x2, y2)) {
		return true;
	    }
	    
	    x1 = x2;
	    y1 = y2;
	}
	return false;
    }
    
    /**
     * Endpoint hits are measured against the corners of the bounding rectangle, within threashold
     * pixels.
     */
    public int hitEndpoint(int x, int y, int threashold) {
	Graphic g = getGraphic();
	
	return (GeometricUtility.getRectCornerHit(x, y, g.getAbsoluteBounds(), threashold));
    }

    public boolean isConnectable() {
	return false;
    }

    public Stuff createContour() {
	return new FreehandStuff(getGraphic().copy());
    }

    public Stuff copy() {
	return new FreehandStuff(getGraphic().copy());
    }
}
