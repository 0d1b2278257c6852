package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;

import java.awt.Cursor;
import java.awt.Point;

public abstract class AbstractTextMarkerProducer extends AbstractMarkerProducer {

/**
 * Offset where the press landed. Dragging extends the marker from this anchor in either direction.
 */
protected int currentStartOffset = 0;

protected TextMarker currentTextMarker = null;

public AbstractTextMarkerProducer() {
	super();
	}

/*
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProducer#createNewMarker(java.awt.Point)
 */
public IMarker createNewMarker(Point p) {
	currentStartOffset = getOffset(p);
	// Starts with zero length at the press offset.
	currentTextMarker = new TextMarker(currentStartOffset, 0);
	return currentTextMarker;
	}

/**
 * Get offset corresponding to the x, y position
 * @param point
 * @return
 */
protected abstract int getOffset(Point point);

/*
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProducer#extendMarker(java.awt.Point)
 */
public IMarker extendMarker(Point p) {
	// tolerate that there is no current text marker
	if (currentTextMarker == null) return null;
	// end offset to current mouse position
	int currentPos = getOffset(p);
	// The offset is the smaller of anchor and pointer, and the length is their distance. Anchor 10
	// with pointer 4 gives offset 4, length 6. Pointer 15 gives offset 10, length 5.
	int newOffset = Math.min(currentPos, currentStartOffset);
	int newEnd = Math.max(currentPos, currentStartOffset);
	currentTextMarker.setOffset(newOffset);
	currentTextMarker.setLength(newEnd - newOffset);
	return currentTextMarker;
	}

/*
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractMarkerProducer#getProducerCursor(java.awt.Point)
 */
protected Cursor getProducerCursor(Point p) {
	return REF_TEXT_CURSOR;
	}

}
