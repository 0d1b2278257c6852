/*
 * Gesture handler for placing a mind-map node. Its graphic gets text properties copied from the
 * viewer's current ones, and press and drag are ignored.
 */
package de.fendedor.ipsi.whiteboard.sketch.mindmap;

import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;

import java.awt.event.MouseEvent;

public class MindmapManipulator extends GraphicManipulator {

	public MindmapManipulator(Viewer viewer) {
		super(viewer);
		TextProperties props = new TextProperties(viewer.getCurrentProperties());
		getGraphic().setProperties(props);
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseDragged(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		// Both points take the release position, so the graphic starts as a zero-size box at that
		// point.
		getGraphic().setPoint1(e.getX(), e.getY());
		getGraphic().setPoint2(e.getX(), e.getY());
	}

}
