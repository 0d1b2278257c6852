/*
 * Ellipse-shaped stuff whose hit tests work on the graphic's absolute bounds. hitWithin checks
 * containment in the whole ellipse, hitOutline checks a band GRASP_DELTA wide just inside the
 * edge, and hitEndpoint reports which bounding-box corner is near. All ellipse tests share one
 * cached Ellipse2D that is reframed on every call, so a returned ellipse is only valid until the
 * next call.
 */
package de.fendedor.ipsi.whiteboard.sketch.ellipse;

import de.fendedor.ipsi.whiteboard.AbstractTwoDimensionalStuff;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * Represents a generic ellipse.
 * 
 * Uses members in the superclass for resizing.
 */
public class EllipseStuff extends AbstractTwoDimensionalStuff {

    static final long serialVersionUID = -918029639090802753L;
    private transient Ellipse2D.Float hitTesterEllipse = null;


    public EllipseStuff(Graphic graphic) {
        super(graphic);
    }

    public String getTypeIdentifier() {
        return "ELLIPSE";
    }

    public String getEssentialInfo() {
        return "";
    }

    protected boolean hitWithin(int x, int y) {

        Graphic graphic = getGraphic();
        Rectangle bounds = graphic.getAbsoluteBounds();

        Ellipse2D.Float ellipse = getHittesterEllipse(bounds.x, bounds.y, bounds.width, bounds.height);
        return ellipse.contains(x, y);
    }

    /**
     * Reuses a single cached ellipse for hit testing, set to the given frame.
     */
    protected Ellipse2D.Float getHittesterEllipse(int x, int y, int width, int height) {
        Ellipse2D.Float ellipse = new Ellipse2D.Float();
        // The field is transient, so it is also null after deserialization, hence the lazy
        // creation.
        if (hitTesterEllipse == null) {
            hitTesterEllipse = new Ellipse2D.Float();
        }
        hitTesterEllipse.setFrame(x, y, width, height);
        return hitTesterEllipse;
    }

    protected boolean hitOutline(int x, int y) {
        Graphic graphic = getGraphic();

        Rectangle outlineBounds = graphic.getAbsoluteBounds();
        int width = outlineBounds.width;
        int height = outlineBounds.height;
        int x1 = outlineBounds.x;
        int y1 = outlineBounds.y;
        Ellipse2D.Float outline = getHittesterEllipse(x1, y1, width, height);
        // A point outside the full ellipse cannot be on its outline.
        if (!outline.contains(x, y)) {
            return false;
        }

        int innerWidth;
        int innerX1;
        // Insets the frame by GRASP_DELTA on each side; e.g. x 10 and width 100 give inner x 15
        // and width 90. For widths of 10 or less the inner width is not positive, so the inner
        // ellipse contains nothing and the whole ellipse counts as outline.
        if (width < 0) {
            innerWidth = width + GeometricUtility.GRASP_DELTA * 2;
            innerX1 = x1 - GeometricUtility.GRASP_DELTA;
        }
        else {
            innerWidth = width - GeometricUtility.GRASP_DELTA * 2;
            innerX1 = x1 + GeometricUtility.GRASP_DELTA;
        }
        int innerHeight;
        int innerY1;
        if (height < 0) {
            innerHeight = height + GeometricUtility.GRASP_DELTA * 2;
            innerY1 = y1 - GeometricUtility.GRASP_DELTA;
        }
        else {
            innerHeight = height - GeometricUtility.GRASP_DELTA * 2;
            innerY1 = y1 + GeometricUtility.GRASP_DELTA;
        }
        Ellipse2D.Float outlineInnerBorder = getHittesterEllipse(innerX1, innerY1, innerWidth, innerHeight);
        // The outline is the band inside the outer ellipse but outside the inset one; the outer
        // result was read before the shared ellipse was reframed.
        return !outlineInnerBorder.contains(x, y);
    }

    public int hitEndpoint(int x, int y, int threashold) {
        return GeometricUtility.getRectCornerHit(x, y, getGraphic().getAbsoluteBounds(), threashold);
    }

    /**
     * Builds a new EllipseStuff around graphic.copy(), exactly as copy() does.
     */
    public Stuff createContour() {
        return new EllipseStuff(super.getGraphic().copy());
    }

    public Stuff copy() {
        return new EllipseStuff(getGraphic().copy());
    }
}
