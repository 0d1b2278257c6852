/*
 * Turns a press, drag and release mouse gesture into the geometry of the rectangle graphic held by
 * the GraphicManipulator base class. The press fixes the anchor corner and shows a RectangleStuff
 * over that same graphic as the viewer's rubber band. Each drag resizes from the graphic's
 * location to the pointer; with Shift held, the corner is linearly scaled along the dominant axis.
 * Release clears the rubber band, writes back the properties saved at press time and sets the
 * final corner, using the Shift state left by the last drag.
 */
package de.fendedor.ipsi.whiteboard.sketch.rectangle;

import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.sketch.LinearScalingUtilities;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class RectangleManipulator extends GraphicManipulator {

	/**
	 * Wraps the same Graphic this manipulator edits, so each resize shows up in the rubber band
	 * without any copying.
	 */
	private RectangleStuff _rubberBand;
	private OutlineProperties _oldProperties;
	/**
	 * Written by every mouseDragged call and read at release; a release with no drag sees the
	 * default false and uses the unscaled corner.
	 */
	private boolean linearScaling;

	public RectangleManipulator(Viewer viewer) {
		super(viewer);
		// The new rectangle starts with area properties derived from the viewer's current
		// properties.
		getGraphic().setProperties(new AreaProperties(viewer.getCurrentProperties()));
	}

	public void mousePressed(MouseEvent ev) {
		Graphic g = getGraphic();
		_oldProperties = g.getProperties();

		g.setPoint1(ev.getX(), ev.getY());
		// Zero size makes the rubber band start as a point at the press location until the first
		// drag.
		g.setSize(0, 0);
		_rubberBand = new RectangleStuff(g);
		viewer.setCurrentlyCreating(_rubberBand);
		viewer.repaint();

	}

	public void mouseDragged(MouseEvent ev) {

		Point2D location = getGraphic().getLocation();
		if (LinearScalingUtilities.isShiftPressed(ev)) {
			// The axis farther from the anchor wins: anchor (10,10) and pointer (60,30) give 50 >
			// 20, so x is kept and y comes from getLinearScaledY.
			if (Math.abs(ev.getX() - location.getX()) > Math.abs(ev.getY() - location.getY())){
				//Größe der X-Achse übernehmen								
				getGraphic().resize((int)location.getX(), (int)location.getY(), ev.getX(), (int)LinearScalingUtilities.getLinearScaledY(ev.getPoint(),location));
			} else {
				//Größe der Y-Achse übernehmen
				getGraphic().resize((int)location.getX(), (int)location.getY(),(int)LinearScalingUtilities.getLinearScaledX(ev.getPoint(),location) , ev.getY());
			}

			linearScaling = true;				
		}
		else {
			linearScaling = false;
			getGraphic().resize((int)location.getX(), (int)location.getY(), ev.getX(), ev.getY());
		}



		viewer.repaint();
	}

	public void mouseReleased(MouseEvent ev) {
		viewer.setCurrentlyCreating(null);
		viewer.repaint();
		getGraphic().setProperties(_oldProperties);

		Point2D location = getGraphic().getLocation();

		// The axis choice is repeated with the release point, because it may differ from the last
		// dragged position.
		if (linearScaling) {
			
			if (Math.abs(ev.getX() - location.getX()) > Math.abs(ev.getY() - location.getY())){
				//Größe der X-Achse übernehmen								
				getGraphic().setPoint2(ev.getX(),(int)LinearScalingUtilities.getLinearScaledY(ev.getPoint(),location));
			} else {
				//Größe der Y-Achse übernehmen
				getGraphic().setPoint2((int)LinearScalingUtilities.getLinearScaledX(ev.getPoint(),location) , ev.getY());
			}						

		} else {
			getGraphic().setPoint2(ev.getX(), ev.getY());
		}
	}
	

}
