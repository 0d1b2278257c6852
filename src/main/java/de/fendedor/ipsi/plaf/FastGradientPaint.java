/*
 * Paints a two-colour gradient whose ends are fixed on each fill to the bounds of the shape being
 * filled, so one instance fits any component size. Each createContext builds a plain GradientPaint
 * over those bounds and hands the work to it.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A two colour gradient that spans the bounds of whatever shape it fills, along y when vertical,
 * else along x.
 */
public class FastGradientPaint implements Paint {
    private final Color startColor;
    private final Color endColor;
    private final boolean vertical;

    public FastGradientPaint(Color startColor, Color endColor, boolean vertical) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.vertical = vertical;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        float x = (float) userBounds.getX();
        float y = (float) userBounds.getY();
        GradientPaint paint = vertical
            ? new GradientPaint(x, y, startColor, x, (float) userBounds.getMaxY(), endColor)
            : new GradientPaint(x, y, startColor, (float) userBounds.getMaxX(), y, endColor);
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public int getTransparency() {
        // Alpha is at most 255, so the AND equals 255 only when both colours are fully opaque; 255
        // and 128 give 128, which counts as translucent.
        return (startColor.getAlpha() & endColor.getAlpha()) == 0xff ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }
}
