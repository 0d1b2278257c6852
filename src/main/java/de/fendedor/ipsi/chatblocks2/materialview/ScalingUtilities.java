package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.utils.gui.IScaleableView;

import java.awt.Component;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Converts between unscaled and scaled coordinates. Components that are not IScaleableView count
 * as scale 1.
 */
public class ScalingUtilities {

    public static Rectangle2D getScaledRectangle(Component component, Rectangle2D rect) {
        return getScaledRectangle(getScale(component), rect);
    }

    public static Rectangle2D getScaledRectangle(Component component, double x, double y, double width, double height) {
        return getScaledRectangle(getScale(component), x, y, width, height);
    }

    public static Rectangle2D getScaledRectangle(double scale, Rectangle2D r) {
        return getScaledRectangle(scale, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public static Rectangle2D getUnscaledRectangle(double scale, Rectangle2D rectangle) {
        // Unscaling is scaling by 1/scale, so scale must not be 0. At scale 2 the rectangle
        // (10,10,40,20) becomes (5,5,20,10).
        return getScaledRectangle(1 / scale, rectangle);
    }

    public static Rectangle2D getScaledRectangle(double scale, double x, double y, double width, double height) {
        // Rectangles keep double precision; only the int helpers round.
        double sX = scale * x;
        double sY = scale * y;
        double sWidth = scale * width;
        double sHeight = scale * height;

        return new Rectangle2D.Double(sX, sY, sWidth, sHeight);
    }

    public static Point getScaledPoint(Point p, Component component) {
        if (component instanceof IScaleableView) {
            double scale = ((IScaleableView) component).getScale();

            // because the p.x*scale is casted to integer number you'll lose some information. So there
            // isn't the unscaled point exactly the same as the scaled point before.
            return new Point(scale(scale, p.x), scale(scale, p.y));
        }

        return p;
    }

    public static Point getUnscaledPoint(Point p, Component component) {
        if (component instanceof IScaleableView) {
            double scale = ((IScaleableView) component).getScale();

            // because the p.x*scale is casted to integer number you'll lose some information. So there
            // isn't the unscaled point exactly the same as the scaled point before.
            return new Point(unscale(scale, p.x), unscale(scale, p.y));
        }

        return p;
    }

    public static int unscale(double scale, int v) {
        // Rounds to the nearest int: unscale(0.5, 4) is 8. Since scale(0.5, 7) is 4, a point does
        // not always survive a round trip.
        return (int) Math.round(v / scale);
    }

    public static int scale(double scale, double v) {
        // scale(0.5, 7) rounds 3.5 up to 4.
        return (int) Math.round(v * scale);
    }

    public static double getScale(Component component) {
        return (component instanceof IScaleableView) ? ((IScaleableView) component).getScale() : 1;
    }

}
