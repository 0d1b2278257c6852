/*
 * Static helpers for direct manipulation on the whiteboard. Some classify a mouse point against a
 * rectangle's corners or a line's endpoints, returning one of the HIT_ codes. Others map a grasped
 * code to the opposite, fixed one, or test whether a point lies within GRASP_DELTA of a segment.
 * Hit codes are also turned into AWT cursors. isNear underlies the corner tests and compares
 * squared distance against its threshold, and the move cursor is created once and kept in a static
 * field.
 */
package de.fendedor.ipsi.whiteboard.sketch;

import de.fendedor.ipsi.utils.SystemUtilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class GeometricUtility {

    /**
     * Codes shared by the corner-hit methods, getFixedCorner and getCursor. getFixedCorner rejects
     * HIT_NOTHING, HIT_NONE_CORNER and HIT_INSIDE.
     */
    public final static int HIT_NOTHING = -1;
    public final static int HIT_NONE_CORNER = 0;
    public final static int HIT_NW_CORNER = 1;
    public final static int HIT_NE_CORNER = 2;
    public final static int HIT_SW_CORNER = 3;
    public final static int HIT_SE_CORNER = 4;
    public final static int HIT_N = 5;
    public final static int HIT_W = 6;
    public final static int HIT_S = 7;
    public final static int HIT_E = 8;
    public final static int HIT_INSIDE = 9;
    /**
     * Pixel tolerance used by isPointHitLine and by the inner inset of the ellipse outline test in
     * EllipseStuff.
     */
    public final static int GRASP_DELTA = 5;
    /**
     * Set on the first getMoveCursor call and returned unchanged afterwards.
     */
    private static Cursor moveCursor = null;

    private GeometricUtility() {
    }

    /**
     * Maps the endpoint that is currently grasped to the other (FIXED) one.
     * E.g. if the southeast edge is grasped, the northwest edge is the fixed
     * edge, etc.
     * 
     * @param hitMode the edge that is clicked on
     */
    public static int getFixedCorner(int hitMode) {
        // Each edge or corner maps to its opposite; e.g. HIT_SE_CORNER (4) gives HIT_NW_CORNER (1)
        // and HIT_N (5) gives HIT_S (7). Any other code throws IllegalArgumentException.
        switch (hitMode) {
            case GeometricUtility.HIT_SE_CORNER:
                return GeometricUtility.HIT_NW_CORNER;
            case GeometricUtility.HIT_SW_CORNER:
                return GeometricUtility.HIT_NE_CORNER;
            case GeometricUtility.HIT_NE_CORNER:
                return GeometricUtility.HIT_SW_CORNER;
            case GeometricUtility.HIT_NW_CORNER:
                return GeometricUtility.HIT_SE_CORNER;
            case GeometricUtility.HIT_N:
                return GeometricUtility.HIT_S;
            case GeometricUtility.HIT_E:
                return GeometricUtility.HIT_W;
            case GeometricUtility.HIT_S:
                return GeometricUtility.HIT_N;
            case GeometricUtility.HIT_W:
                return GeometricUtility.HIT_E;
            default:
                throw new IllegalArgumentException("This is not a legal hitMode: " + hitMode);
        }
    }

    /**
     * Tolerance is determined using <code>GRASP_DELTA</code>
     */
    public static boolean isPointHitLine(double x, double y, double x1, double y1, double x2, double y2) {

        double nx = x;
        double ny = y;
        double minx = x1 < x2 ? x1 : x2;
        double maxx = x1 < x2 ? x2 : x1;
        double miny = y1 < y2 ? y1 : y2;
        double maxy = y1 < y2 ? y2 : y1;

        // The segment's bounding box, widened by GRASP_DELTA on every side, rejects distant points
        // before any slope arithmetic.
        if (nx < minx - GRASP_DELTA || nx > maxx + GRASP_DELTA) {
            return false;
        }
        if (ny < miny - GRASP_DELTA || ny > maxy + GRASP_DELTA) {
            return false;
        }

        // Vertical segment: y is already bounded above, so only the horizontal distance to x1
        // decides the hit.
        if (x1 - x2 == 0) { // x1 == x2
            if (y1 - y2 != 0) {
                return (Math.abs(nx - x1) < GRASP_DELTA);
            }
            else {
                // Solve special case: a single point!
                return Math.abs(nx - x1) < GRASP_DELTA && Math.abs(ny - y1) < GRASP_DELTA;
            }
        }
        else if (y1 - y2 == 0) {
            // Horizontal segment: only the vertical distance to y1 matters.
            return Math.abs(ny - y1) < GRASP_DELTA;
        }
        else {
            // General case: vertical gap to the line at nx and horizontal gap at ny, with the
            // smaller compared inclusively to GRASP_DELTA. E.g. segment (0,0)-(10,10) and point
            // (5,8) give gaps 3 and 3, so it hits.
            double result = (nx - x1) * (y2 - y1) / (x2 - x1) + y1;
            result = Math.abs(result - ny);

            double result2 = (ny - y1) * (x2 - x1) / (y2 - y1) + x1;
            result2 = Math.abs(result2 - nx);

            result = Math.min(result, result2);

            if (result <= GRASP_DELTA) {
                return true;
            }
            return false;
        }
    }

    public static int getRectCornerHit(int px, int py, Rectangle bounds, int threashold) {
        return getRectCornerHit(px, py, bounds.x, bounds.y, bounds.width, bounds.height, threashold);
    }

    /**
     * Corners are tried in the order NW, NE, SW, SE, so the first near corner wins when several
     * qualify. Because isNear uses squared distance, a threshold of 25 means a radius of 5 pixels.
     */
    public static int getRectCornerHit(int px, int py, int x, int y, int w, int h, int theashold) {
        if (isNear(px, py, x, y, theashold)) {
            return HIT_NW_CORNER;
        }
        else if (isNear(px, py, x + w, y, theashold)) {
            return HIT_NE_CORNER;
        }
        else if (isNear(px, py, x, y + h, theashold)) {
            return HIT_SW_CORNER;
        }
        else if (isNear(px, py, x + w, y + h, theashold)) {
            return HIT_SE_CORNER;
        }
        else {
            return HIT_NONE_CORNER;
        }
    }

    /**
     * Treats location as one endpoint and location plus size as the other. The first endpoint is
     * checked first and classified relative to the second, or the second relative to the first.
     */
    public static int getLineCornerHit(int px, int py, Point2D location, Dimension size, int theashold) {

        double x1 = location.getX();
        double y1 = location.getY();
        double x2 = x1 + size.getWidth();
        double y2 = y1 + size.getHeight();
        if (isNear(px, py, x1, y1, theashold)) {
            return getLineCornerHit(x1, y1, x2, y2);
        }
        else if (isNear(px, py, x2, y2, theashold)) {
            return getLineCornerHit(x2, y2, x1, y1);
        }
        else {
            return HIT_NONE_CORNER;
        }
    }

    /**
     * Classifies the grasped point (x1,y1) by its direction from the other endpoint. E.g. grasped
     * (0,0) with the other at (10,10) gives HIT_NW_CORNER, and with the other at (0,10) gives
     * HIT_N. Coincident points yield HIT_NONE_CORNER.
     */
    private static int getLineCornerHit(double x1, double y1, double x2, double y2) {
        if (x1 == x2 && y1 < y2) {
            return HIT_N;
        }
        else if (x1 == x2 && y1 > y2) {
            return HIT_S;
        }
        else if (x1 < x2 && y1 == y2) {
            return HIT_W;
        }
        else if (x1 > x2 && y1 == y2) {
            return HIT_E;
        }

        else if (x1 < x2 && y1 < y2) {
            return HIT_NW_CORNER;
        }
        else if (x1 < x2 && y1 > y2) {
            return HIT_SW_CORNER;
        }
        else if (x1 > x2 && y1 < y2) {
            return HIT_NE_CORNER;
        }
        else if (x1 > x2 && y1 > y2) {
            return HIT_SE_CORNER;
        }
        return HIT_NONE_CORNER;
    }

    /**
     * Tells whether the squared distance of 2 points is at most delta.
     */
    public static boolean isNear(Point2D p1, Point2D p2, int delta) {
        return isNear(p1.getX(), p1.getY(), p2.getX(), p2.getY(), delta);
    }

    /**
     * Delta acts as a squared radius: points 3 and 4 apart, squared distance 25, are near for
     * delta 25 but not for 24.
     */
    public static boolean isNear(double x1, double y1, double x2, double y2, int delta) {

        double distance = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        return (distance <= delta);
    }

    public static Cursor getMoveCursor() {
        if (moveCursor == null) {
            // Mac platforms get the hand cursor for moving, others the standard move cursor.
            if (SystemUtilities.isMacPlatform()) {
                moveCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            }
            else {
                moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            }
        }
        return moveCursor;
    }

    public static Cursor getCursor(int hitMode) {
        switch (hitMode) {
            case HIT_NW_CORNER:
                return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
            case HIT_SE_CORNER:
                return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
            case HIT_SW_CORNER:
                return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
            case HIT_NE_CORNER:
                return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
            case HIT_E:
                return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            case HIT_W:
                return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            case HIT_S:
                return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            case HIT_N:
                return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            case HIT_INSIDE:
                return getMoveCursor();
            // HIT_NOTHING, HIT_NONE_CORNER and any unknown code all end with the default cursor.
            case HIT_NOTHING:
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            default:
                return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
    }
}
