/*
 * Lets the user start and drag a text marker inside a message cell that is drawn by a cell
 * renderer rather than by a live component. Subclasses say which MessageSelection and cell bounds
 * lie under a point; createNewMarker then loads that value into the shared renderer and lays out
 * its SelectionRendererPane to those bounds, so the renderer can turn the point into a text
 * offset. Marker building is left to the inherited producer. After each extension the pane's
 * parent is repainted.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractTextMarkerProducer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

abstract class AbstractCellTextMarkerProducer extends AbstractTextMarkerProducer {

	protected ISelectionCellRenderer selectionCellRenderer;
	private SelectionRendererPane selectionRendererPane;
	private Component parent;
	private MessageSelection currentValue;
	private Rectangle currentBounds;

	/**
	 * The renderer component's parent must be a SelectionRendererPane, or the cast throws
	 * ClassCastException; its parent is kept for repaints.
	 */
	public AbstractCellTextMarkerProducer(ISelectionCellRenderer selectionCellRenderer) {
		this.selectionCellRenderer = selectionCellRenderer;
		selectionRendererPane = (SelectionRendererPane) selectionCellRenderer.getRendererComponent()
				.getParent();
		parent = selectionRendererPane.getParent();
	}

	public IMarker createNewMarker(Point p) {
		currentValue = getCurrentValue(p);
		currentBounds = getCurrentBounds(p);
		// A start is refused with null when no cell or bounds lie under the point, or when the
		// message cannot be referenced.
		if (currentValue == null || currentBounds == null
				|| !((currentValue.getMessage()) instanceof IReferenceableDocument))
			return null;
		// This has to run before getOffset, since the renderer answers offsets for whatever value
		// and layout it currently holds.
		setUpSelectionPane(currentValue, currentBounds);
		currentStartOffset = getOffset(p);
		if (currentStartOffset < 0)
			return null;
		return super.createNewMarker(p);

	}

	public IMarker extendMarker(Point p) {
		IMarker extendMarker = super.extendMarker(p);
		parent.repaint();
		return extendMarker;
	}

	protected abstract MessageSelection getCurrentValue(Point p);

	protected abstract Rectangle getCurrentBounds(Point p);

	protected int getOffset(Point p) {
		// The point is shifted into cell coordinates first: (120,45) in bounds starting at
		// (100,30) becomes (20,15).
		return selectionCellRenderer.getPositionInMessageText(convertToRectangle(p, currentBounds));
	}

	private void setUpSelectionPane(MessageSelection value, Rectangle bounds) {
		selectionCellRenderer.setValue(value);
		selectionRendererPane.updateLayout(bounds);
	}

	private Point convertToRectangle(Point point, Rectangle rectangle) {
		Point clone = new Point(point);
		clone.translate(-rectangle.x, -rectangle.y);
		return clone;
	}

	protected Cursor getProducerCursor(Point p) {
		return selectionCellRenderer.getCursor(p);
	}

}
