/*
 * Tracks a straight-line drag. A press anchors point1 with zero size and shows a LineStuff
 * preview, drags move point2, and a release removes the preview and fixes point2 at the release
 * position.
 */
package de.fendedor.ipsi.whiteboard.sketch.line;

import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;

import java.awt.event.MouseEvent;

/**
 * This class maniulates the line geometry
 */
public class LineManipulator extends GraphicManipulator {

    private LineStuff _rubberBand;

    public LineManipulator(Viewer viewer) {
        super(viewer);
 
        getGraphic().setProperties(
                new OutlineProperties(viewer.getCurrentProperties()));
    }

    public void mousePressed(MouseEvent ev) {
        getGraphic().setPoint1(ev.getX(), ev.getY());
        // Zero size makes the preview start as a line with no length at the press point.
        getGraphic().setSize(0, 0);
        _rubberBand = new LineStuff(getGraphic());
        viewer.setCurrentlyCreating(_rubberBand);
        viewer.repaint();
    }

    public void mouseDragged(MouseEvent ev) {
        getGraphic().setPoint2(ev.getX(), ev.getY());
        viewer.repaint();
    }

    public void mouseReleased(MouseEvent ev) {
        viewer.setCurrentlyCreating(null);
        viewer.repaint();
        getGraphic().setProperties(getGraphic().getProperties());
        // Takes the final endpoint from the release event, so the line ends where the button was
        // lifted even if that differs from the last drag position.
        getGraphic().setPoint2(ev.getX(), ev.getY());
    }

}
