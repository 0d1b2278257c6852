package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;

/**
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer
 */
public abstract class EmptyMarkerRenderer implements IMarkerRenderer, ReferenceConstants {

/**
 * Pixel distance that line end points keep outside the viewer's edges.
 */
private int xGap = 0, yGap = 0;

public EmptyMarkerRenderer(int xGap, int yGap) {
	this.xGap = xGap;
	this.yGap = yGap;
	}

/**
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer#drawMarker(ITargetViewModel, IMarker, IMarkerProperties, Component, Graphics2D)
 */
public void drawMarker(ITargetViewModel viewModel, IMarker marker, IMarkerProperties properties, Component component, Graphics2D g) {
	}

/**
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer#hideMarker(IMarker, IMarkerProperties, Component)
 */
public void hideMarker(IMarker marker, IMarkerProperties properties, Component component) {
	}

/**
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer#getTargetLineEndPoint(IMarker, ITargetViewModel, Component, int)
 */
public ViewPoint getTargetLineEndPoint(IMarker marker, ITargetViewModel viewModel, Component component, int direction) {
	// Places the point just outside the side named by direction. The position along that side
	// comes from getOffset, shifted by the scroll position.
	Rectangle targetBounds = getTargetViewerBounds(component);
	Point scrollOffset = getScrollOffset(component);
	int x, y;
	switch (direction) {
		case REFERENCES_SOUTH: { // below the viewer
			x = scrollOffset.x + getOffset(direction, targetBounds);
			// Below: height 200 with gap 5 gives y 204.
			y = targetBounds.height + yGap - 1;
			break;
			}
		case REFERENCES_NORTH: { // above the viewer
			x = scrollOffset.x + getOffset(direction, targetBounds);
			y = -yGap;
			break;
			}
		case REFERENCES_WEST: { // left of the viewer
			x = -xGap;
			y = scrollOffset.y + getOffset(direction, targetBounds);
			break;
			}
		case REFERENCES_EAST: { // right of the viewer
			// Right: width 300 with gap 5 gives x 304.
			x = targetBounds.width + xGap - 1;
			y = scrollOffset.y + getOffset(direction, targetBounds);
			break;
			}
		default: {
			// Only REFERENCES_EAST, _WEST, _SOUTH and _NORTH are accepted.
			throw new IllegalArgumentException("direction " + direction + " is not supported");
			}
		}
	ViewPoint targetInPoint = new ViewPoint(x, y);
	targetInPoint.setCompleteViewer(true);
	return targetInPoint;
	}

protected Point getScrollOffset(Component component) {
	Point scrollOffset;
	// Inside a JViewport the view position is added, so offsets along an edge count from the
	// visible area. Otherwise there is no shift.
	if (component.getParent() instanceof JViewport) {
		Point viewPosition = ((JViewport)component.getParent()).getViewPosition();
		scrollOffset = viewPosition;
		}
	else scrollOffset = new Point();
	return scrollOffset;
	}

/**
 * Returns the bounds of the target viewer
 */
protected Rectangle getTargetViewerBounds(Component component) {
	// The bounds include the location in the parent, but only width and height are used.
	return component.getBounds();
	}

/**
 * Returns the offset for a point originating from a viewer
 */
protected abstract int getOffset(int direction, Rectangle targetBounds);

/**
 * @see de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerRenderer#contains(IMarker,ITargetViewModel,ImageMarkerProperties,Point,Component)
 */
public boolean contains(IMarker marker, ITargetViewModel viewModel, ImageMarkerProperties properties, Point p, Component component) {
	// these markers cannot be clicked on
	return false;
	}

}
