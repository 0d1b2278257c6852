/*
 * Drives rubber-band ellipse creation. The press anchors the graphic and publishes a zero-size
 * EllipseStuff as the viewer's in-progress object, and each drag resizes that preview. Release
 * clears the preview, restores the saved properties and fixes the graphic's second point. With
 * Shift held, the free corner is constrained so width and height have equal magnitude. Release
 * reuses the linearScaling flag from the last drag rather than rechecking Shift, so its constraint
 * follows that last drag.
 */
package de.fendedor.ipsi.whiteboard.sketch.ellipse;

import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.sketch.LinearScalingUtilities;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Manipulator for the EllipseStuff.
 */
public class EllipseManipulator extends GraphicManipulator {

    private EllipseStuff _rubberBand;
    private OutlineProperties _oldProperties;
    private boolean linearScaling;

    public EllipseManipulator(Viewer viewer) {
        super(viewer);
        // Wraps the viewer's current properties in AreaProperties, which AbstractAreaView requires
        // before it fills the area.
        getGraphic().setProperties(new AreaProperties(viewer.getCurrentProperties()));
    }

    public void mousePressed(MouseEvent ev) {
        Graphic g = getGraphic();
        // Saved here and put back on release, after the preview is removed.
        _oldProperties = g.getProperties();
        g.setPoint1(ev.getX(), ev.getY());
        g.setSize(0, 0);
        _rubberBand = new EllipseStuff(g);
        viewer.setCurrentlyCreating(_rubberBand);
        viewer.repaint();
    }

    public void mouseDragged(MouseEvent ev) {
        Point2D location = getGraphic().getLocation();
        int x = (int)location.getX();
        int y = (int)location.getY();
        if (LinearScalingUtilities.isShiftPressed(ev)) {
            // The dominant axis keeps following the mouse and the other is derived from it. E.g.
            // anchor (0,0) and mouse (50,20): 50 exceeds 20, so x stays 50 and y becomes 0+50=50.
            if (Math.abs(ev.getX() - x) > Math.abs(ev.getY() - y)) {
                _rubberBand.resize(x, y, ev.getX(), (int)LinearScalingUtilities.getLinearScaledY(ev.getPoint(), getGraphic().getLocation()));
            }
            else {
                _rubberBand.resize(x, y, (int)LinearScalingUtilities.getLinearScaledX(ev.getPoint(), getGraphic().getLocation()), ev.getY());
            }
            linearScaling = true;
        }
        else {
            linearScaling = false;
            _rubberBand.resize(x, y, ev.getX(), ev.getY());
        }
        viewer.repaint();
    }

    public void mouseReleased(MouseEvent ev) {
        // The preview is cleared and repainted before the final point is set, so it is no longer
        // shown as in progress.
        viewer.setCurrentlyCreating(null);
        viewer.repaint();
        getGraphic().setProperties(_oldProperties);
        Point2D location = getGraphic().getLocation();
        int x = (int)location.getX();
        int y = (int)location.getY();
        if (linearScaling) {
            if (Math.abs(ev.getX() - x) > Math.abs(ev.getY() - y)) {
                getGraphic().setPoint2(ev.getX(), (int)LinearScalingUtilities.getLinearScaledY(ev.getPoint(), location));
            }
            else {
                getGraphic().setPoint2((int)LinearScalingUtilities.getLinearScaledX(ev.getPoint(), location), ev.getY());
            }
        }
        else {
            getGraphic().setPoint2(ev.getX(), ev.getY());
        }
    }
}
