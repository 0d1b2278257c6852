package de.fendedor.ipsi.chatblocks2.referencing.renderer;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.IReferencePainter;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.GUIUtilities;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Default implementation of IReferencePainter that
 * draws a vertical directed reference.
 */
public class DefaultVerticalPainter implements IReferencePainter, ReferenceConstants {

    /**
     * Paints one reference as a path from the source viewer through a vertical line in the filler
     * to the target viewer. Positions are cached and recomputed only when a viewer moves or is
     * resized.
     */
    private ReferencePanel referencePanel;
    private ISourceViewer sourceViewer;
    private ITargetViewer targetViewer;
    private IReference reference;
    private Filler filler;

    // The following locations are either
    // local = relative to the viewer
    // global = relative to the ReferencePanel
    private ViewPoint localTargetInLocation;
    private ViewPoint localSourceOutLocation;
    private ViewPoint globalTargetInLocation;
    private ViewPoint globalSourceOutLocation;
    private Point globalSourceViewerLocation;
    private Point globalTargetViewerLocation;

    private int sourceDirection;
    private int targetDirection;

    private ReferenceProperties properties;

    public DefaultVerticalPainter(IReference reference, ISourceViewer sourceViewer, ITargetViewer targetViewer, ReferenceProperties properties, ReferencePanel referencePanel, Filler filler) {
        this.reference = reference;
        this.sourceViewer = sourceViewer;
        this.targetViewer = targetViewer;
        this.referencePanel = referencePanel;
        this.filler = filler;
        this.properties = properties;

        // The directions are fixed here from the layout at construction time and are not
        // recomputed on resize.
        Rectangle fillPanelBounds = getFillPanelBounds();

        sourceDirection = getDirection(GUIUtilities.getVisibleBoundsInPanel((Component) sourceViewer, referencePanel), fillPanelBounds);
        targetDirection = getDirection(GUIUtilities.getVisibleBoundsInPanel((Component) targetViewer, referencePanel), fillPanelBounds);
    }

    public ISourceViewer getSourceViewer() {
        return sourceViewer;
    }

    public ITargetViewer getTargetViewer() {
        return targetViewer;
    }

    protected Point getGlobalLocation(Component component) {
        return SwingUtilities.convertPoint(component, ReferenceConstants.ORIGIN, referencePanel);
    }

    public void paint(Graphics2D g) {
        try {
            // The non-short-circuit | makes both updates run on every paint, even when the source
            // already changed.
            if (updateSource() | updateTarget()) {
                // only create shape when something changed
                shape = createShape();
            }
            if (shape != null) {
                g.setStroke(properties.getStroke());
                g.setColor(properties.getLineColor());
                g.draw(shape);
            }
        } catch (Exception e) {
            Log.warn("Caught an exception while painting: " + e.getMessage(), e);
        }
    }

    /**
     * Clearing the global location forces the next updateSource to return true and rebuild the
     * shape.
     */
    public void sourceViewerResized() {
        localSourceOutLocation = null;
        globalSourceViewerLocation = null;
    }

    public void targetViewerResized() {
        localTargetInLocation = null;
        globalTargetViewerLocation = null;
    }

    public Point getLocalTargetInLocation() {
        if (localTargetInLocation == null) {
            localTargetInLocation = targetViewer.getReferenceInLocation(reference, targetDirection);
        }
        return localTargetInLocation;
    }

    public Point getLocalSourceOutLocation() {
        if (localSourceOutLocation == null) {
            localSourceOutLocation = sourceViewer.getReferenceOutLocation(reference, sourceDirection);
        }
        return localSourceOutLocation;
    }

    /**
     * Need to restrict exit points, so that lines
     * cannot be drawn outside visible area in viewers.
     * A point above or below the visible area is moved to the
     * bound it is out of and marked as outside.
     */
    private ViewPoint restrictToVisibleArea(ViewPoint localLocation, JComponent viewer, int direction) {
        // Works on a copy, so the cached local location is never modified.
        ViewPoint restricted = new ViewPoint(localLocation);
        Rectangle visibleRect = viewer.getVisibleRect();
        int x = localLocation.x;
        int y = localLocation.y;

        int visibleXMin = visibleRect.x;
        int visibleYMin = visibleRect.y;
        int visibleYMax = visibleYMin + visibleRect.height;
        int visibleXMax = visibleXMin + visibleRect.width;

        switch (direction) {
            case REFERENCES_WEST: // viewer right of filler
                // Intervals are half-open, so y == visibleYMin is already inside.
                // Integer.MIN_VALUE and MAX_VALUE make the first and last bands unbounded.
                if (isInside(y, Integer.MIN_VALUE, visibleYMin)) {
                    // above viewer
                    restricted.x = visibleXMin - 1;
                    restricted.y = visibleYMin;
                    restricted.setOutside(true);
                } else if (isInside(y, visibleYMax, Integer.MAX_VALUE)) {
                    restricted.x = visibleXMin - 1;
                    restricted.y = visibleYMax;
                    restricted.setOutside(true);
                } else if (isInside(x, Integer.MIN_VALUE, visibleXMin)) {
                    restricted.x = visibleXMin - 1;
                } else if (isInside(x, visibleXMax, Integer.MAX_VALUE)) {
                    restricted.x = visibleXMax;
                }
                break;
            case REFERENCES_EAST: // viewer left of filler
                if (isInside(y, Integer.MIN_VALUE, visibleYMin)) {
                    // Mirror of the case above: visibleXMax is the first pixel right of the
                    // visible area.
                    restricted.x = visibleXMax;
                    restricted.y = visibleYMin;
                    restricted.setOutside(true);
                } else if (isInside(y, visibleYMax, Integer.MAX_VALUE)) {
                    restricted.x = visibleXMax;
                    restricted.y = visibleYMax;
                    restricted.setOutside(true);
                } else if (isInside(x, Integer.MIN_VALUE, visibleXMin)) {
                    restricted.x = visibleXMin - 1;
                } else if (isInside(x, visibleXMax, Integer.MAX_VALUE)) {
                    restricted.x = visibleXMax;
                }
                break;
            default:
                // Below or above, doesn't matter...
                break;
        }
        return restricted;
    }

    private boolean isInside(int v, int start, int end) {
        return v >= start && v < end;
    }

    /**
     * Update the source out location with regards to the scroll offsets.
     *
     * @return True, if changed.
     */
    protected boolean updateSource() {
        // Returning true with no location lets the caller rebuild, and createShape then yields
        // null.
        if (getLocalSourceOutLocation() == null) {
            // no out-location
            globalSourceOutLocation = null;
            return true;
        }

        Point newLocation = getGlobalLocation((Component) sourceViewer);
        // Unchanged viewer position means the cached global location is still valid, so there is
        // no restriction or translation.
        if (newLocation.equals(globalSourceViewerLocation)) {
            return false;
        }

        globalSourceViewerLocation = newLocation;
        ViewPoint sourceLocation = restrictToVisibleArea(localSourceOutLocation, (JComponent) sourceViewer, sourceDirection); // is local
        sourceLocation.translate(globalSourceViewerLocation); // now it is global
        globalSourceOutLocation = sourceLocation;
        return true;
    }

    /**
     * Update the target in location with regards to the scroll offsets.
     *
     * @return True, if location changed.
     */
    protected boolean updateTarget() {
        if (getLocalTargetInLocation() == null) {
            // no in-location
            this.globalTargetInLocation = null;
            return true;
        }

        Point newLocation = getGlobalLocation((Component) targetViewer);
        if (newLocation.equals(globalTargetViewerLocation)) {
            return false;
        }

        globalTargetViewerLocation = newLocation;

        globalTargetInLocation = adjustGlobalLocation(localTargetInLocation, (JComponent) targetViewer, targetDirection, globalTargetViewerLocation);

        return true;
    }

    /**
     * If the location refers to the complete viewer, use the first or last column of the filler for the
     * anchor point, so that the reference can be routed in between the filler columns.
     */
    private ViewPoint adjustGlobalLocation(ViewPoint location, JComponent viewer, int direction, Point globalViewerLocation) {
        // A complete-viewer location gets no restriction. Only its y is shifted by the viewer's
        // visible top in panel coordinates.
        if (location.isCompleteViewer()) {
            Rectangle fillPanelBounds = getFillPanelBounds();
            Rectangle visibleRect = viewer.getVisibleRect();
            visibleRect = SwingUtilities.convertRectangle(viewer, visibleRect, referencePanel);
            ViewPoint globalAll = new ViewPoint(location);
            globalAll.y += visibleRect.y;
            // Viewer left of the filler (REFERENCES_EAST) anchors on the filler's left column; every
            // other direction uses the right column.
            if (direction == REFERENCES_EAST) {
                globalAll.x = fillPanelBounds.x;
            } else {
                globalAll.x = fillPanelBounds.x + fillPanelBounds.width - 1;
            }
            return globalAll;
        }

        ViewPoint visibleLocation = restrictToVisibleArea(location, viewer, direction);

        // The outside flag survives the translation and is used next to pull x into the filler.
        visibleLocation.translate(globalViewerLocation);

        // store certain out of bounds after global location available
        if (visibleLocation.isOutside()) {
            Rectangle fillPanelBounds = getFillPanelBounds();
            if (direction == REFERENCES_WEST) {
                // Example with filler x 100 and width 40: right viewer gives x = 136, left gives x
                // = 102, both 2 pixels inside the edge nearer the viewer.
                visibleLocation.x = fillPanelBounds.x + fillPanelBounds.width - 1 - 2;
            } else {
                visibleLocation.x = fillPanelBounds.x + 2;
            }
        }

        return visibleLocation;
    }

    private Rectangle getFillPanelBounds() {
        return GUIUtilities.getVisibleBoundsInPanel(filler, referencePanel);
    }

    protected float getVerticalX() {
        Rectangle fillPanelBounds = getFillPanelBounds();
        // Each reference depth level moves the line 3 pixels toward the filler edge. Example:
        // lineX 20 and depth 2 give 14, then x = filler.x + 14 for a right-hand source, or maxX -
        // 14 otherwise.
        int verticalX = properties.getVerticalLineX() + properties.getReferenceDepth() * -3;
        return (float) (sourceDirection == REFERENCES_WEST ? fillPanelBounds.x + verticalX : fillPanelBounds.getMaxX() - verticalX);
    }

    public IReference getReference() {
        return reference;
    }

    protected int getSourceDirection() {
        return sourceDirection;
    }

    protected int getTargetDirection() {
        return targetDirection;
    }

    protected ViewPoint getGlobalSourceOutLocation() {
        return globalSourceOutLocation;
    }

    protected ViewPoint getGlobalTargetInLocation() {
        return globalTargetInLocation;
    }

    protected Point getGlobalTargetViewerLocation() {
        return globalTargetViewerLocation;
    }

    /**
     * Last built path, kept between paints and rebuilt only when updateSource or updateTarget
     * reports a change.
     */
    private Shape shape;

    protected Shape createShape() {
        if (globalSourceOutLocation == null || globalTargetInLocation == null) {
            return null;
        }

        GeneralPath path = generateConnection(globalSourceOutLocation, globalTargetInLocation, getVerticalX());

        // An out-of-view target ends in an X mark instead of an arrow.
        if (globalTargetInLocation.isOutside()) {
            addMissingEnd(path);
        } else {
            // An arrow is drawn only when there is no marker or the marker is empty.
            if (reference.getMarker() == null || reference.getMarker().isEmpty()) {
                createArrow(path, targetDirection);
            }
        }

        return path;

    }

    /**
     * Position of the component relative to the filler:
     * REFERENCES_WEST right, REFERENCES_EAST left, REFERENCES_NORTH below, REFERENCES_SOUTH above.
     */
    private static int getDirection(Rectangle componentBounds, Rectangle fillerBounds) {
        // A missing bounds rectangle and an overlap with the filler both count as right
        // (REFERENCES_WEST). Horizontal tests run first, so a component both right of and below the
        // filler counts as right.
        if (componentBounds == null) {
            return REFERENCES_WEST;
        }
        if (componentBounds.getX() > fillerBounds.getMaxX()) {
            return REFERENCES_WEST;
        } else if (componentBounds.getMaxX() < fillerBounds.getX()) {
            return REFERENCES_EAST;
        } else if (componentBounds.getY() > fillerBounds.getMaxY()) {
            return REFERENCES_NORTH;
        } else if (componentBounds.getMaxY() < fillerBounds.getY()) {
            return REFERENCES_SOUTH;
        } else {
            // inside
            return REFERENCES_WEST;
        }

    }

    /**
     * Build a path from source to target.
     * Create horizontal line from source, parallel one from target and let them be
     * connected with a vertical line.
     * Where source/target lines are very close in y, let them meet directly.
     */
    protected static GeneralPath generateConnection(Point sourceOutLocation, Point targetInLocation, float verticalX) {
        float startX = (float) sourceOutLocation.x;
        float startY = sourceOutLocation.y;
        float endX = (float) targetInLocation.x;
        float endY = targetInLocation.y;

        // feX and seX sit 5 pixels before the vertical line, on the side the source and target lie
        // on.
        float feX = startX < verticalX ? verticalX - 5 : verticalX + 5;
        float seX = endX < verticalX ? verticalX - 5 : verticalX + 5;

        GeneralPath path = new GeneralPath();
        path.moveTo(startX, startY);
        path.lineTo(feX, startY);

        float deltaY = Math.abs(startY - endY) / 2;
        // deltaY is half the vertical gap, so endpoints at most 10 pixels apart are joined by one
        // curve without a vertical segment.
        if (deltaY <= 5) {
            // if lines almost the same y, let them go directly to meeting place
            float cpx2 = startX < verticalX ? feX + deltaY : feX - deltaY;
            float cpx1 = endX < verticalX ? seX + deltaY : seX - deltaY;
            path.curveTo(cpx1, startY, cpx2, endY, seX, endY);
        } else {
            float feY;
            float seY;

            // Example with startY 100 and endY 200: the vertical segment runs from 105 to 195,
            // leaving 5 pixels for each rounded corner.
            if (startY < endY) {
                feY = startY + 5;
                seY = endY - 5;
            } else {
                feY = startY - 5;
                seY = endY + 5;
            }

            path.curveTo(verticalX, startY, verticalX, feY, verticalX, feY);
            path.lineTo(verticalX, seY);
            path.curveTo(verticalX, endY, seX, endY, seX, endY);
        }

        // The closing straight segment keeps the path ending exactly on the target point, which
        // createArrow and addMissingEnd build on.
        path.lineTo(endX, endY);
        return path;
    }

    protected static void createArrow(GeneralPath path, int direction) {
        Point2D endPoint = path.getCurrentPoint();

        double xe = endPoint.getX();
        double ye = endPoint.getY();

        double x1;
        double y1;
        double x2;
        double y2;

        // Each head line is 5 pixels deep and spreads 3 pixels sideways from the end point.
        // REFERENCES_SOUTH and any unlisted value use the default case.
        switch (direction) {
            case REFERENCES_NORTH:
                x1 = xe - 3;
                y1 = ye - 5;
                x2 = xe + 3;
                y2 = y1 + 0;
                break;
            case REFERENCES_WEST:
                x1 = xe - 5;
                y1 = ye - 3;
                x2 = x1 + 0;
                y2 = ye + 3;
                break;
            case REFERENCES_EAST:
                x1 = xe + 5;
                y1 = ye - 3;
                x2 = x1 + 0;
                y2 = ye + 3;
                break;
            default:
                x1 = xe - 3;
                y1 = ye + 5;
                x2 = xe + 3;
                y2 = y1 + 0;
                break;
        }

        path.lineTo((float) x1, (float) y1);
        // move back to the end point to draw the second arrow head line
        path.moveTo((float) xe, (float) ye);
        path.lineTo((float) x2, (float) y2);
    }


    /**
     * Draws a 4 by 4 pixel X centred on the current path end. The moveTo calls keep it from
     * joining the connecting line.
     */
    protected static void addMissingEnd(GeneralPath path) {
        Point2D point = path.getCurrentPoint();
        float endX = (float) point.getX();
        float endY = (float) point.getY();

        path.moveTo(endX - 2, endY - 2);
        path.lineTo(endX + 2, endY + 2);
        path.moveTo(endX - 2, endY + 2);
        path.lineTo(endX + 2, endY - 2);
    }
}
