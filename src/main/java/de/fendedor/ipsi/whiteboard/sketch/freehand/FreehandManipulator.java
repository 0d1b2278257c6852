/*
 * Records a freehand stroke over one mouse gesture. A press starts a new point list and a
 * FreehandStuff preview built on this manipulator's graphic, drags append coordinates and repaint,
 * and a release hands the list to the graphic and ends the preview. Calls must start with
 * mousePressed, because mouseDragged appends to the list that the press creates.
 */
package de.fendedor.ipsi.whiteboard.sketch.freehand;

import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Special handling of freehand manipulator
 */
public class FreehandManipulator extends GraphicManipulator{

    private FreehandStuff freehandStuff;
    /**
     * Flat list of alternating x and y values: a press at (10,20) followed by a drag to (15,22)
     * gives [10,20,15,22].
     */
    private List<Integer> freehandPoints;

    public FreehandManipulator(Viewer viewer) {
	super(viewer);
	
	// Takes its outline settings from the viewer's current properties, so the stroke uses the
	// active drawing style.
	getGraphic().setProperties(new OutlineProperties(viewer.getCurrentProperties()));
    }
    
    public void mousePressed(MouseEvent ev) {
        freehandStuff = new FreehandStuff(getGraphic());
        freehandPoints = new ArrayList<Integer>();
        freehandPoints.add(Integer.valueOf(ev.getPoint().x));
        freehandPoints.add(Integer.valueOf(ev.getPoint().y));
        // Set on press so the preview already has a first point to draw.
        getGraphic().setFreehandPoints(freehandPoints);
        viewer.setCurrentlyCreating(freehandStuff);
        viewer.repaint();
    }

    public void mouseDragged(MouseEvent ev) {
        freehandPoints.add(Integer.valueOf(ev.getPoint().x));
        freehandPoints.add(Integer.valueOf(ev.getPoint().y));
        viewer.repaint();
    }

    public void mouseReleased(MouseEvent ev) {
        // Set again on release with the full list, so the graphic ends up holding every recorded
        // point.
        getGraphic().setFreehandPoints(freehandPoints);
        viewer.setCurrentlyCreating(null);
        viewer.repaint();
    }

}
