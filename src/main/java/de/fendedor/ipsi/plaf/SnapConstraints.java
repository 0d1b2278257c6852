/*
 * Computes where a window being moved should land so that its edges line up with other windows or
 * with the screen edge. newSnapping resets the per-axis state for one move. Each later
 * snapToWindow or snapToScreen call offers more edges, and per axis only the in-range edge with
 * the smallest offset is kept. getSnapLocation then applies the kept offsets. Each accepted or
 * rejected edge is also recorded in, or removed from, the Snappings of the moving window.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Snapping means that a window receives peculiar values for
 * side(s) which adjoin(s) another window.
 */
@SuppressWarnings("unchecked")
class SnapConstraints {

    /**
     * Indexes into the per-axis arrays; horizontal covers left and right edges, vertical covers
     * top and bottom.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    boolean[] snapped = new boolean[2];
    /**
     * Best offset so far per axis, as desired coordinate minus edge coordinate; Integer.MAX_VALUE
     * means none yet, so any in-range delta beats it.
     */
    int[] snapDelta = new int[2];
    int[] alignDelta = new int[2];
    
    /** This is the point that is transformed to the snapped location. */
    Point desiredLocation;

    // variables describing the snapping window
    int snapWindowWidth;
    int snapWindowHeight;
    /**
     * Distance below which an edge snaps, since the comparison is strict; it is set before each
     * batch of snapTo calls, and 0 or less never snaps.
     */
    int range;
    
    boolean snappingWindowHasRootPane = false;
    Window targetWindow = null;
    Window snappingWindow = null;
    
    /**
     * Changes the snapping range.
     */
    public void setRange(int range) {
        this.range = range;
    }

    /**
     * Caches the moving window's size, which turns target edges into top-left positions; a null
     * window counts as 0 by 0.
     */
    private void setSnappingWindow(Window snappingWindow) {
        this.snappingWindow = snappingWindow;
        if (this.snappingWindow == null) {
            setSnapWindowHeight(0);
            setSnapWindowWidth(0);
        } else {
            setSnapWindowHeight(snappingWindow.getHeight());
            setSnapWindowWidth(snappingWindow.getWidth());
        }
    }
    
    /**
     * Must run before each move, because snapDelta carries the best candidate across all later
     * snapTo calls.
     */
    public void newSnapping(Window snappingWindow, Point desiredLocation) {
        setSnappingWindow(snappingWindow);
        setDesiredLocation(desiredLocation);
        snapDelta[HORIZONTAL] = Integer.MAX_VALUE;
        snapDelta[VERTICAL] = Integer.MAX_VALUE;
        snapped[HORIZONTAL] = false;
        snapped[VERTICAL] = false;
        alignDelta[HORIZONTAL] = Integer.MAX_VALUE;
        alignDelta[VERTICAL] = Integer.MAX_VALUE;
    }
    
    public SnapConstraints() {
        newSnapping(null, null);
    }

    /**
     * The target is kept in a field only while snapTo runs, so snap can record connections against
     * it; snapToScreen therefore passes null as the other window.
     */
    public void snapToWindow(Window targetWindow) {
        this.targetWindow = targetWindow;
        snapTo(targetWindow.getBounds(), true);
        snappingWindowHasRootPane = false;
        this.targetWindow = null;
    }
    
    public void snapToScreen() {
        snappingWindowHasRootPane = false;
        snapTo(WindowUtilities.getRealScreenSize(snappingWindow), false);
    }
    
    /**
     * The desired location must lie in the band within range of the bounds' border, that is, in
     * outside but not in inside. Only then are the four edges tried; otherwise the target is
     * disconnected on every side.
     */
    public void snapTo(Rectangle targetRectangle, boolean outsideSnapping) {
        Rectangle snappingBounds = getSnappingBounds(targetRectangle, outsideSnapping);
        // snapping area
        Rectangle outside = new Rectangle(
            snappingBounds.x - range,
            snappingBounds.y - range,
            snappingBounds.width + 2 * range,
            snappingBounds.height + 2 * range
        );
        // disabling area
        Rectangle inside = new Rectangle(
            snappingBounds.x + range,
            snappingBounds.y + range,
            snappingBounds.width - 2 * range,
            snappingBounds.height - 2 * range
        );
        if (inSnappingArea(outside, inside)) {
            snapToLeft(snappingBounds);
            snapToRight(snappingBounds);
            snapToTop(snappingBounds);
            snapToBottom(snappingBounds);
        } else {
            Snappings.setDisconnected(snappingWindow, targetWindow);
        }
    }

    /**
     * Returns a new point; e.g. desired x 55 with a horizontal delta of 5 gives x 50, while an
     * axis that never snapped keeps its desired coordinate.
     */
    public Point getSnapLocation() {
        Point snapLocation = new Point(desiredLocation);
        if (snapped[HORIZONTAL]) {
            snapLocation.translate(-snapDelta[HORIZONTAL], 0);
        }
        if (snapped[VERTICAL]) {
            snapLocation.translate(0, -snapDelta[VERTICAL]);
        }
        return snapLocation;
    }

    /**
     * Gives the rectangle of top-left positions at which the window's edges meet the target's.
     * Outside, a target at x 100 and 200 wide, with a window 50 wide, gives x from 50 to 300.
     * Inside, a screen 1920 wide and a window 400 wide give x from 0 to 1520.
     */
    private Rectangle getSnappingBounds(Rectangle targetRectangle, boolean outsideSnapping) {
        if (outsideSnapping) {
            return new Rectangle(targetRectangle.x - snapWindowWidth,
                    targetRectangle.y - snapWindowHeight,
                    targetRectangle.width + snapWindowWidth,
                    targetRectangle.height + snapWindowHeight);
        }
        return new Rectangle(
            targetRectangle.x,
            targetRectangle.y,
            targetRectangle.width - snapWindowWidth,
            targetRectangle.height - snapWindowHeight
        );
    }
    
    /**
     * A delta no larger in magnitude than the axis's best wins. A strictly smaller one first
     * clears the windows recorded on this side, while an equal one keeps them, so two targets at
     * the same offset both stay connected.
     */
    private boolean snap(int direction, int delta, Integer side) {
        if (!isInSnappingRange(delta)) {
            Snappings.setDisconnected(snappingWindow, side, targetWindow);
            return false;
        }
        if (Math.abs(delta) <= Math.abs(snapDelta[direction])) {
            snapped[direction] = true;
            if (Math.abs(delta) < Math.abs(snapDelta[direction])) {
                Snappings.clearSnappings(snappingWindow, side);
            }
            snapDelta[direction] = delta;
            Snappings.setConnected(snappingWindow, side, targetWindow);
            return true;
        } else {
            Snappings.setDisconnected(snappingWindow, side, targetWindow);
            return false;
        }
    }

    private boolean snapToLeft(Rectangle snappingBounds) {
        int delta = desiredLocation.x - snappingBounds.x;
        return snap(HORIZONTAL, delta, Snappings.LEFT_SNAPPED);
    }

    private boolean snapToRight(Rectangle snappingBounds) {
        int delta = desiredLocation.x - (snappingBounds.x + snappingBounds.width);
        return snap(HORIZONTAL, delta, Snappings.RIGHT_SNAPPED);
    }

    private boolean snapToTop(Rectangle snappingBounds) {
        int delta = desiredLocation.y - snappingBounds.y;
        return snap(VERTICAL, delta, Snappings.TOP_SNAPPED);
    }

    private boolean snapToBottom(Rectangle snappingBounds) {
        int delta = desiredLocation.y - (snappingBounds.y + snappingBounds.height);
        return snap(VERTICAL, delta, Snappings.BOTTOM_SNAPPED);
    }

    private boolean inSnappingArea(Rectangle outside, Rectangle inside) {
        return outside.contains(desiredLocation) && !inside.contains(desiredLocation);
    }

    private boolean isInSnappingRange(int delta) {
        return range > Math.abs(delta);
    }

    private void setSnapWindowWidth(int snapWindowWidth) {
        this.snapWindowWidth = snapWindowWidth;
    }

    private void setSnapWindowHeight(int snapWindowHeight) {
        this.snapWindowHeight = snapWindowHeight;
    }

    private void setDesiredLocation(Point desiredLocation) {
        this.desiredLocation = desiredLocation;
    }

}
