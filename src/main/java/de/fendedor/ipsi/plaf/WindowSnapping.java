/*
 * Holds a window snapping range and a screen snapping range and turns a desired window location
 * into a snapped one through one reused SnapConstraints. The caller passes the moving window, the
 * windows it may snap to and the location it would otherwise take.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Point;
import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;

/**
 * Snapping means that a window receives peculiar values for 
 * side(s) which adjoin(s) another window.
 */
public class WindowSnapping {

    /**
     * Default ranges in pixels; a range of 0 or less disables that kind of snapping.
     */
    public static final int DEFAULT_SCREEN_SNAPPING_RANGE = 12;
    public static final int DEFAULT_WINDOW_SNAPPING_RANGE = 12;

    private int screenSnappingRange;
    private int windowSnappingRange;

    private SnapConstraints snapConstraints = new SnapConstraints();

    public WindowSnapping() {
        this(DEFAULT_SCREEN_SNAPPING_RANGE, DEFAULT_WINDOW_SNAPPING_RANGE);
    }

    public WindowSnapping(int screenSnappingRange, int windowSnappingRange) {
        this.screenSnappingRange = screenSnappingRange;
        this.windowSnappingRange = windowSnappingRange;
    }

    public boolean isScreenSnappingEnabled() {
        return screenSnappingRange > 0;
    }

    public int getScreenSnappingRange() {
        return screenSnappingRange;
    }

    public void setScreenSnappingRange(int screenSnappingRange) {
        this.screenSnappingRange = screenSnappingRange;
    }

    public boolean isWindowSnappingEnabled() {
        return windowSnappingRange > 0;
    }

    public int getWindowSnappingRange() {
        return windowSnappingRange;
    }

    public void setWindowSnappingRange(int windowSnappingRange) {
        this.windowSnappingRange = windowSnappingRange;
    }

    /**
     * Windows are tried first, then the screen. SnapConstraints keeps the smallest delta per axis
     * across all of them, so a screen edge wins only over farther or equal window edges; e.g. a
     * window edge 5 away beats a screen edge 8 away. A window as tall or as wide as its screen
     * keeps the desired location, and a null targetWindows skips window snapping.
     */
    public Point getSnappedLocation(Window snappingWindow, Collection targetWindows, Point desiredLocation) {
        snapConstraints.newSnapping(snappingWindow, desiredLocation);
        // no snapping for windows as large as the screen
        if (WindowUtilities.isWindowTooLarge(snappingWindow)) {
            return snapConstraints.getSnapLocation();
        }

        if (isWindowSnappingEnabled() && targetWindows != null) {
            snapConstraints.setRange(getWindowSnappingRange());
            for (Iterator windowsIterator = targetWindows.iterator(); windowsIterator.hasNext(); ) {
                Window targetWindow = (Window) windowsIterator.next();
                snapConstraints.snapToWindow(targetWindow);
            }
        }
        if (isScreenSnappingEnabled()) {
            snapConstraints.setRange(getScreenSnappingRange());
            snapConstraints.snapToScreen();
        }
        return snapConstraints.getSnapLocation();
    }

}
