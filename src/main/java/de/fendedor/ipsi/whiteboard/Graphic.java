/*
 * Holds a shape's two corner points, its outline properties and, for freehand shapes, the list of
 * outline points. Corners are not kept ordered, so width or height can be negative until
 * getAbsoluteBounds normalizes them. Getters first call checkConsistency, which lazily resets
 * scale and rotation and, for freehand shapes, derives the corners from the points. Move and
 * resize update the corners and shift or rescale the freehand points along with them.
 */
package de.fendedor.ipsi.whiteboard;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Graphic object is essentially a rectangle plus a set of (persistent)
 * properties, optionally with the points of a freehand outline.
 */
public class Graphic implements Serializable {
    protected final static long serialVersionUID = 7110172336435025452L;

    // point1
    private int _x1;

    private int _y1;

    // point2
    private int _x2;

    private int _y2;

    private OutlineProperties properties;

    // set once the transient state has been initialized
    private transient boolean consistencyChecked = false;

    // the current scale
    private double scaleX;

    private double scaleY;

    // the current rotation
    private int rotation;

    // null or a List of alternating x and y coordinates of the
    // points of an outline that should be drawn freehand
    private List _freehandPoints;

    public boolean isFreehand() {
        return _freehandPoints != null && !_freehandPoints.isEmpty();
    }

    public Rectangle getAbsoluteBounds() {
        Rectangle bounds = getBounds();

        // A flipped shape has point2 left of point1; e.g. x1=50, x2=10 gives x=50 and width -40,
        // which becomes x=10 and width 40.
        if (bounds.width < 0) {
            bounds.width = -bounds.width;
            bounds.x -= bounds.width;
        }

        if (bounds.height < 0) {
            bounds.height = -bounds.height;
            bounds.y -= bounds.height;
        }

        return bounds;
    }

    // call this method before accessing any coordinate field
    private void checkConsistency() {
        // The flag is transient, so this also runs on first access after deserialization. Scale
        // and rotation are reset, and for freehand shapes the stored corners are replaced by the
        // point extent.
        if (!consistencyChecked) {
            consistencyChecked = true;
            scaleX = 1;
            scaleY = 1;
            rotation = 0;
            if (isFreehand())
                determineInitialFreehandBounds();
        }
    }

    public Dimension getSize() {
        checkConsistency();
        return new Dimension(_x2 - _x1, _y2 - _y1);
    }

    public Point getLocation() {
        checkConsistency();

        return new Point(_x1, _y1);
    }

    public Rectangle getBounds() {
        checkConsistency();

        return new Rectangle(_x1, _y1, _x2 - _x1, _y2 - _y1);
    }

    public void setPoint1(int x, int y) {
        _x1 = x;
        _y1 = y;
    }

    public void setSize(int width, int height) {
        // Width and height are relative to the current point1, so set point1 first; negative
        // values put point2 left of or above point1.
        setPoint2(_x1 + width, _y1 + height);
    }

    public void setPoint2(int x, int y) {
        _x2 = x;
        _y2 = y;
    }

    public void move(int dx, int dy) {
        checkConsistency();

        setPoint1(_x1 + dx, _y1 + dy);
        setPoint2(_x2 + dx, _y2 + dy);

        if (isFreehand()) {
            // Points are written back as Doubles whatever Number type they had, and are read
            // everywhere through Number.
            for (int i = 0; i < _freehandPoints.size(); i += 2) {
                double x = ((Number) _freehandPoints.get(i)).doubleValue()
                        + dx;
                double y = ((Number) _freehandPoints.get(i + 1))
                        .doubleValue()
                        + dy;
                _freehandPoints.set(i, new Double(x));
                _freehandPoints.set(i + 1, new Double(y));
            }
        }
    }

    public void resize(int x1, int y1, int x2, int y2) {
        // Freehand points must be rescaled while the old corners are still stored, because
        // resizeFreehand maps them from the old box onto the new one.
        if (isFreehand())
            resizeFreehand(x1, y1, x2, y2);
        _x1 = x1;
        _y1 = y1;
        _x2 = x2;
        _y2 = y2;
    }

    /**
     * Variant of resize(int x1, int y1, int x2, int y2), for convenience
     */
    public void resize(Rectangle bounds) {
        resize(bounds.x, bounds.y, (bounds.x + bounds.width),
                (bounds.y + bounds.height));
    }

    public void flipHorizontal() {
        int h;

        // Only the x coordinates swap, so the width changes sign.
        h = _x2;
        _x2 = _x1;
        _x1 = h;
    }

    private void resizeFreehand(double x1, double y1, double x2, double y2) {
        checkConsistency();
        // Each point keeps its relative place in the box: with old x from 0 to 100 and new x from
        // 10 to 60, sX is 0.5 and a point at x=40 moves to 30. A zero-size old side keeps scale 1
        // to avoid dividing by zero, so the points are only shifted.
        double sX = (_x2 == _x1) ? 1 : (x2 - x1) / (_x2 - _x1);
        double sY = (_y2 == _y1) ? 1 : (y2 - y1) / (_y2 - _y1);

        for (int i = 0; i < _freehandPoints.size(); i += 2) {
            double x = ((Number) _freehandPoints.get(i)).doubleValue();
            double y = ((Number) _freehandPoints.get(i + 1)).doubleValue();
            double newX = (x - _x1) * sX + x1;
            double newY = (y - _y1) * sY + y1;
            _freehandPoints.set(i, new Double(newX));
            _freehandPoints.set(i + 1, new Double(newY));
        }
    }

    public void setProperties(OutlineProperties properties) {
        this.properties = properties;
    }

    public OutlineProperties getProperties() {
        return properties;
    }

    public Graphic copy() {
        checkConsistency();

        Graphic copy = new Graphic();

        // Properties are copied through their own copy method and the points into a new ArrayList,
        // so moving or resizing the copy leaves this shape unchanged.
        copy.properties = properties.copy();
        copy._x1 = _x1;
        copy._y1 = _y1;
        copy._x2 = _x2;
        copy._y2 = _y2;
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.rotation = rotation;

        if (isFreehand())
            copy._freehandPoints = new ArrayList(getFreehandPoints());

        return copy;
    }

    public List getFreehandPoints() {
        return _freehandPoints;
    }

    public void setFreehandPoints(List freehandPoints) {
        // The caller's list is kept and later changed in place by move and resize. It must hold at
        // least one x,y pair, since the bounds are read from its first two entries.
        this._freehandPoints = freehandPoints;
        determineInitialFreehandBounds();
    }

    private void determineInitialFreehandBounds() {
        // The box starts at the first point and widens over each later pair, truncated to int;
        // e.g. points (5,7),(2,9) give corners (2,7) and (5,9).
        _x1 = ((Number) getFreehandPoints().get(0)).intValue();
        _y1 = ((Number) getFreehandPoints().get(1)).intValue();
        _x2 = _x1;
        _y2 = _y1;
        int x, y;

        for (int i = 2; i < getFreehandPoints().size();) {
            x = ((Number) getFreehandPoints().get(i++)).intValue();
            y = ((Number) getFreehandPoints().get(i++)).intValue();
            _x1 = Math.min(_x1, x);
            _y1 = Math.min(_y1, y);
            _x2 = Math.max(_x2, x);
            _y2 = Math.max(_y2, y);
        }
    }

    public String toString() {
        if (isFreehand()) {
            String s = new String();

            for (int i = 0; i < _freehandPoints.size(); i++)
                s += _freehandPoints.get(i) + "-";
            // Removes the dash left after the last coordinate.
            s = s.substring(0, s.length() - 1);
            return s;
        }

        return _x1 + "-" + _y1 + "-" + _x2 + "-" + _y2;
    }

    /**
     * Prints the transformed bounds of a sample rectangle. For (100,10,50,200) these are
     * unchanged, then (120,30,50,200) after translating by 20, then (220,40,100,400) after also
     * scaling by 2, because the scale is applied before the translation.
     */
    public static void main(String[] args) {
        Rectangle bounds = new Rectangle(100, 10, 50, 200);
        AffineTransform transform = new AffineTransform();

        transform.createTransformedShape(bounds);
        System.out.println("t1 = " + transform.createTransformedShape(bounds)
                .getBounds());

        transform.translate(20, 20);
        System.out.println("t2 = " + transform.createTransformedShape(bounds)
                .getBounds());

        transform.scale(2, 2);
        System.out.println("t3 = " + transform.createTransformedShape(bounds)
                .getBounds());
    }
}
