/*
 * Creates a marker at a point, then extends it toward later points.
 */
package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;

import java.awt.Point;

public interface IMarkerProducer {

public IMarker createNewMarker(Point p);

public IMarker extendMarker(Point p);

}
