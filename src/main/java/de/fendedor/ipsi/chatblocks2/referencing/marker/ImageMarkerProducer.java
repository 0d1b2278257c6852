package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.text.TextUtilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.text.View;

/**
 * Creation of ImageMarkers
 */
public class ImageMarkerProducer extends AbstractMarkerProducer {


	/**
	 * All four fields hold state for one drag: createNewMarker sets them and extendMarker reads
	 * them, so extendMarker must not run before createNewMarker.
	 */
	JEditorPane currentEditor;
	ImageMarker currentImageMarker;
	Point start;
	Rectangle imageBounds;

	@Override
	protected Cursor getProducerCursor(Point p) {
		return REF_CROSSHAIR_CURSOR;
	}


	/**
	 * Determines the current components for <code>eventSource</code>. If the
	 * target viewer is not an editor pane, the current components are reset
	 * to <code>null</code>.
	 *
	 * @param eventSource
	 *            A mouse event's source component.
	 */
	@Override
	protected void determineComponents(Component eventSource, Point p) {
		super.determineComponents(eventSource, p);

		// Image markers are only produced on editor panes. Any other viewer clears all three
		// fields, so no current target is left.
		if (currentTargetViewer instanceof JEditorPane) {
			currentEditor = (JEditorPane) currentTargetViewer;
		} else {
			currentComponent = null;
			currentTargetViewer = null;
			currentEditor = null;
		}
	}

	public IMarker createNewMarker(Point p) {

		int offset = currentEditor.viewToModel(p);

		// start and end of the marker at p, relative to the image
		imageBounds = getImageRectangle(offset);
		start = locationRelativeToImage(p);
		currentImageMarker = new ImageMarker(offset, start, new Dimension());

		return currentImageMarker;
	}


	public IMarker extendMarker(Point p) {
		// event coordinates relative to image

		Point relativeLocation = locationRelativeToImage(p);

		int x2 = relativeLocation.x;
		int y2 = relativeLocation.y;
		int x0 = start.x;
		int y0 = start.y;

		// Normalizes the drag so width and height are never negative. For example, start (50,40)
		// dragged to (20,10) gives x=20, y=10, w=30, h=30.
		int x = Math.min(x0, x2);
		int y = Math.min(y0, y2);

		int width = Math.abs(x0 - x2);
		int height = Math.abs(y0 - y2);

		currentImageMarker.setRectangle(new Rectangle(x, y, width, height));
		currentEditor.repaint();

		return currentImageMarker;
	}


	private Point locationRelativeToImage(Point p) {

		// Without usable image bounds the point is returned unchanged, still in editor
		// coordinates.
		if (imageBounds == null || imageBounds.isEmpty()) {
			return p;
		}

		// event coordinates relative to image
		Point imageLocation = imageBounds.getLocation();

		// Clamps the result to [0, width] x [0, height] of the image, so the marker never extends
		// past the image.
		int x = p.x < imageLocation.x ? 0 : p.x - imageLocation.x;
		int y = p.y < imageLocation.y ? 0 : p.y - imageLocation.y;

		// if the user drags an imagemarker outside of the image,
		// it will be shrunk until it lies completely inside of the image
		if (x > imageBounds.width) {
			x = imageBounds.width;
		}
		if (y > imageBounds.height) {
			y = imageBounds.height;
		}

		return new Point(x, y);
	}


	public Rectangle getImageRectangle(int offset) {

		// The corner comes from the character location at the offset, and the size from the view's
		// preferred spans, truncated to int.
		View view = TextUtilities.getView(currentEditor, offset);
		return new Rectangle(TextUtilities.getCharLocation(currentEditor,
				offset), new Dimension(
						(int) view.getPreferredSpan(View.X_AXIS),
						(int) view.getPreferredSpan(View.Y_AXIS)));
	}
}
