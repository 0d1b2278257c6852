package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.text.TextUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;

/**
 * Renderer for ImageMarkers
 */
public class ImageMarkerRenderer implements IMarkerRenderer, ReferenceConstants {

	/**
	 * Set from the component on each drawMarker, getTargetLineEndPoint and contains call.
	 */
	private JEditorPane editor;


	private JEditorPane getEditor() {
		return editor;
	}


	private void setEditor(Component component) {
		// Throws ClassCastException unless the component is a JEditorPane.
		editor = (JEditorPane) component;
	}


	public void drawMarker(ITargetViewModel viewModel, IMarker marker,
			IMarkerProperties properties, Component component, Graphics2D g) {
		// An empty marker draws nothing and leaves the editor field unchanged.
		if (marker.isEmpty()) {
			return;
		}
		setEditor(component);

		// backup graphic status
		Color c = g.getColor();
		Stroke s = g.getStroke();
		Color b = g.getBackground();

		// translate graphic to corner of image
		ImageMarker imageMarker = (ImageMarker) marker;
		Point imageLocation = getImageLocation(imageMarker.getOffset());
		int x = imageLocation.x;
		int y = imageLocation.y;
		// The marker rectangle is stored relative to the image corner. Translating first lets
		// drawRectangle use it as is.
		g.translate(x, y);

		// draw rectangle
		Rectangle markerRect = imageMarker.getRectangle();
		drawRectangle(markerRect, (ImageMarkerProperties) properties, g);

		// restore graphic
		g.translate(-x, -y);
		g.setColor(c);
		g.setStroke(s);
		g.setBackground(b);
	}

	private Point getImageLocation(int offset) {
		Point p = new Point();
		try {
			// If the offset is invalid, the marker is drawn relative to the editor origin.
			p = getEditor().modelToView(offset).getLocation();
		} catch (BadLocationException e) {
			// keep point at (0,0)
		}
		return p;
	}


	protected void drawRectangle(Rectangle r, ImageMarkerProperties properties,
			Graphics2D g2) {
		// Fill first and outline second, so the border stays visible on top of the translucent
		// fill.
		g2.setColor(properties.getProperties().getTransparentMarkerColor());
		g2.fillRoundRect(r.x, r.y, r.width, r.height, properties.getRadius(),
				properties.getRadius());

		g2.setColor(properties.getProperties().getLineColor());
		g2.setStroke(properties.getProperties().getStroke());
		g2.drawRoundRect(r.x, r.y, r.width, r.height, properties.getRadius(),
				properties.getRadius());
	}


	/**
	 * Nothing to undo: markers exist only in what drawMarker paints.
	 */
	public void hideMarker(IMarker marker, IMarkerProperties properties,
			Component component) {
	}

	/**
	 * Get an image marker's target line end point in *unscaled* coordinates.
	 */
	public ViewPoint getTargetLineEndPoint(IMarker marker,
			ITargetViewModel viewModel, Component component, int direction) {

		setEditor(component);

		// Any marker other than an ImageMarker yields null.
		if (marker != null && marker instanceof ImageMarker) {
			Point imageLoc = TextUtilities.getCharLocation(editor, ((ImageMarker)marker).getOffset());
			Rectangle markerRectangle = ((ImageMarker)marker).getRectangle();
			return computeTargetLineEndPoint(markerRectangle, imageLoc, direction);
		} else {
			return null;
		}
	}


	/**
	 * Compute image marker's target line end point in <i>scaled</i>
	 * coordinates, using <code>component</code> to determine the scaling.
	 */
	public static ViewPoint computeScaledTargetLineEndPoint(
			Rectangle markerRectangle,
			Point offset,
			int direction,
			Component component) {
		ViewPoint point = computeTargetLineEndPoint(markerRectangle, offset, direction);
		return scale(point, component);
	}


	public static ViewPoint computeScaledTargetLineEndPoint(
			int markerX,
			int markerY,
			int markerWidth,
			int markerHeight,
			int offsetX,
			int offsetY,
			int direction,
			Component component) {
		ViewPoint point = computeTargetLineEndPoint(markerX, markerY,
				markerWidth, markerHeight, offsetX, offsetY, direction);
		return scale(point, component);
	}


	/**
	 * Take <code>point</code> and perform linear scaling using
	 * <code>component</code> to determine scaling factor.
	 */
	private static ViewPoint scale(ViewPoint point, Component component) {
		Point scaledPoint = ScalingUtilities.getScaledPoint(point, component);
		// Mutates and returns the same ViewPoint instance.
		point.setLocation(scaledPoint);
		return point;
	}


	/**
	 * Compute image marker's target line end point in <i>unscaled</i>
	 * coordinates, i.e., the x and y index on the editor.
	 */
	public static ViewPoint computeTargetLineEndPoint(
			Rectangle markerRectangle,
			Point offset,
			int direction) {

		return computeTargetLineEndPoint(markerRectangle.x, markerRectangle.y,
				markerRectangle.width, markerRectangle.height, offset.x,
				offset.y, direction);
	}


	/**
	 * Compute image marker's target line end point in <i>unscaled</i>
	 * coordinates, i.e., the x and y index on the editor.
	 */
	public static ViewPoint computeTargetLineEndPoint(
			int markerX,
			int markerY,
			int markerWidth,
			int markerHeight,
			int offsetX,
			int offsetY,
			int direction) {

		// Adds the image corner to the marker rectangle. For example, marker (10,20,40,30), offset
		// (100,200) and REFERENCES_EAST give (150,235). Odd sizes truncate, so a width of 41 puts the
		// midpoint at +20.
		int xMarker = offsetX + markerX;
		int yMarker = offsetY + markerY;

		int x, y;

		// A negative direction means top or left, and magnitude 2 is vertical while 1 is
		// horizontal. Any other value throws.
		switch(direction) {
		case REFERENCES_NORTH: // top edge
			x = xMarker + markerWidth / 2;
			y = yMarker;
			break;
		case REFERENCES_SOUTH: // bottom edge
			x = xMarker + markerWidth / 2;
			y = yMarker + markerHeight;
			break;
		case REFERENCES_EAST: // right edge
			x = xMarker + markerWidth;
			y = yMarker + markerHeight / 2;
			break;
		case REFERENCES_WEST: // left edge
			x = xMarker;
			y = yMarker + markerHeight / 2;
			break;
		default: throw new IllegalArgumentException("direction " + direction + " is not supported");
		}

		return new ViewPoint(x, y);
	}


	/**
	 * Returns true if the given point <code>p</code> is inside the
	 * specified marker, <code>false</code> otherwise.
	 *
	 * @param marker A marker to test.
	 * @param viewModel The viewModel that is associated with <code>marker</code>.
	 * @param properties The marker's properties.
	 * @param p The point which has to be tested.
	 * @param component The marker's component.
	 * @return <code>true</code> if the given point <code>p</code> is inside the
	 * specified marker, <code>false</code> otherwise.
	 */
	public boolean contains(IMarker marker, ITargetViewModel viewModel, ImageMarkerProperties properties, Point p,
			Component component) {
		setEditor(component);
		Point imageLoc = TextUtilities.getCharLocation(editor, ((ImageMarker)marker).getOffset());
		Rectangle markerRectangle = ((ImageMarker)marker).getRectangle();
		Point markerLoc = markerRectangle.getLocation();

		// Translate p to relative coordinates in marker.
		Point relativeToRect = new Point(p);
		// Moves p into image coordinates and then into marker coordinates, so the test runs
		// against a rectangle at the origin. Left and top edges count as inside, right and bottom
		// edges do not.
		relativeToRect.translate(-imageLoc.x, -imageLoc.y);
		relativeToRect.translate(-markerLoc.x, -markerLoc.y);

		return new Rectangle(markerRectangle.getSize()).contains(relativeToRect);
	}
}
