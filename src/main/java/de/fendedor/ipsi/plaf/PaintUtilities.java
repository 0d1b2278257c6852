/*
 * Paints the gradients, grips and outlines of the Concert controls with colours read from
 * ConcertLookAndFeel on every call. The gradient painters all go through drawSimpleGradient, which
 * saves and restores the Graphics paint; the outline painters change the Graphics colour and leave
 * it changed. Painters that need theme colours return without painting when a colour is null.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Gradients, handles and outlines painted by the Concert UI delegates. The gradient colours come
 * from the current IGradientTheme; without one no gradient is painted.
 */
public class PaintUtilities {

    /** Number of grip dots painted by paintDots, and their spacing. */
    private static final int DOT_COUNT = 10;
    private static final int DOT_SPACING = 4;

    public static Color getTransparentColor(Color color, int alpha) {
        // Keeps the red, green and blue of the colour and replaces its alpha, which must lie in 0
        // to 255.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /**
     * Fills the rectangle with a gradient from c1 to c2, along y when vertical, else along x.
     */
    public static void drawSimpleGradient(Graphics g, Color c1, Color c2, Rectangle r, boolean vertical) {
        // Needs a Graphics2D; a plain Graphics throws ClassCastException.
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        g2.setPaint(vertical
                    ? new GradientPaint(r.x, r.y, c1, r.x, r.y + r.height, c2)
                    : new GradientPaint(r.x, r.y, c1, r.x + r.width, r.y, c2));
        g2.fillRect(r.x, r.y, r.width, r.height);
        // Restores the caller's paint so later fills are not drawn with the gradient.
        g2.setPaint(oldPaint);
    }

    /**
     * Paints the theme gradient over the whole component, lit at the top, or shaded at the top
     * when pressed.
     */
    public static void paintSimpleGradient(JComponent c, Graphics g, boolean pressed) {
        // Always a gradient down the component's height, since horizontal is passed as true.
        paintSimpleGradient(g, 0, 0, c.getWidth(), c.getHeight(), true, pressed);
    }

    /**
     * Paints the theme gradient over an area. A horizontal area gets it along y (across its
     * thickness), a vertical one along x.
     */
    public static void paintSimpleGradient(Graphics g, int x, int y, int w, int h, boolean horizontal, boolean pressed) {
        Color reflection = ConcertLookAndFeel.getGradientReflection();
        Color shadow = ConcertLookAndFeel.getGradientShadow();
        if (reflection == null || shadow == null)
            return;
        Rectangle r = new Rectangle(x, y, w, h);
        if (pressed)
            drawSimpleGradient(g, shadow, reflection, r, horizontal);
        else
            drawSimpleGradient(g, reflection, shadow, r, horizontal);
    }

    /**
     * Paints a gradient with a lit first half and a shaded second half over a w x h area; the
     * rollover colour tints it when highlighted, and pressed swaps light and shade.
     */
    public static void paintFancyGradient(Graphics g, int w, int h, boolean highlighted, boolean pressed, boolean horizontal) {
        Color reflection = ConcertLookAndFeel.getGradientReflection();
        Color shadow = ConcertLookAndFeel.getGradientShadow();
        if (reflection == null || shadow == null)
            return;
        Color first = pressed ? shadow : reflection;
        Color last = pressed ? reflection : shadow;
        if (horizontal) {
            // Each half fades between a theme colour and its fully transparent copy: the first
            // half from its colour to clear, the second from clear to its colour. For h = 11 the
            // halves are 5 and 6 pixels high, with the odd pixel going to the second.
            drawSimpleGradient(g, first, getTransparentColor(first, 0), new Rectangle(0, 0, w, h / 2), true);
            drawSimpleGradient(g, getTransparentColor(last, 0), last, new Rectangle(0, h / 2, w, h - h / 2), true);
        } else {
            drawSimpleGradient(g, first, getTransparentColor(first, 0), new Rectangle(0, 0, w / 2, h), false);
            drawSimpleGradient(g, getTransparentColor(last, 0), last, new Rectangle(w / 2, 0, w - w / 2, h), false);
        }
        Color rollover = ConcertLookAndFeel.getControlRollover();
        // The rollover tint covers the whole area at alpha 64, on top of the gradient.
        if (highlighted && rollover != null) {
            g.setColor(getTransparentColor(rollover, 64));
            g.fillRect(0, 0, w, h);
        }
    }

    /**
     * Paints count grip lines in the middle of a thumb of the given size, offset pixels apart.
     * Horizontal thumbs get upright lines, vertical thumbs lying ones.
     */
    public static void paintHandles(Graphics g, Rectangle bounds, int offset, int count, boolean horizontal) {
        int length = horizontal ? bounds.height : bounds.width;
        // Centres the group: for width 40, count 3 and offset 4, start is (40 - 8) / 2 = 16, so
        // the lines sit at 16, 20 and 24.
        int start = ((horizontal ? bounds.width : bounds.height) - (count - 1) * offset) / 2;
        for (int i = 0; i < count; i++) {
            int p = start + i * offset;
            g.setColor(ConcertLookAndFeel.getControlHighlight());
            // Each grip is a light line with a dark line one pixel after it, leaving 3 pixels
            // clear at each end.
            if (horizontal)
                g.drawLine(p, 3, p, length - 4);
            else
                g.drawLine(3, p, length - 4, p);
            g.setColor(ConcertLookAndFeel.getControlDarkShadow());
            if (horizontal)
                g.drawLine(p + 1, 3, p + 1, length - 4);
            else
                g.drawLine(3, p + 1, length - 4, p + 1);
        }
    }

    /**
     * Paints a row of raised dots from (dx, dy), along x when vertical is set, else along y.
     */
    public static void paintDots(Graphics g, boolean vertical, int dx, int dy) {
        for (int i = 0; i < DOT_COUNT; i++) {
            // Ten dots 4 pixels apart cover 38 pixels, with the first at offset 0 and the last at
            // 36, each 2 pixels wide.
            int x = dx + (vertical ? i * DOT_SPACING : 0);
            int y = dy + (vertical ? 0 : i * DOT_SPACING);
            g.setColor(ConcertLookAndFeel.getControlHighlight());
            // A 2 x 2 light square whose lower-right pixel is then drawn dark.
            g.fillRect(x, y, 2, 2);
            g.setColor(ConcertLookAndFeel.getControlDarkShadow());
            g.fillRect(x + 1, y + 1, 1, 1);
        }
    }

    public static void paintFocus(Graphics g, AbstractButton b, int w, int h) {
        g.setColor(ConcertLookAndFeel.getFocusColor());
        // Inset 2 pixels on each side: for w = 20 the rectangle spans 2 to 17.
        g.drawRect(2, 2, w - 5, h - 5);
    }

    public static void paintRollover(Graphics g, AbstractButton b, int w, int h) {
        paintRolloverRect(g, 0, 0, w, h);
    }

    /**
     * Outlines the area in the theme's rollover colour, two pixels thick where there is room.
     */
    public static void paintRolloverRect(Graphics g, int x, int y, int w, int h) {
        Color rollover = ConcertLookAndFeel.getControlRollover();
        if (rollover == null)
            return;
        g.setColor(rollover);
        g.drawRect(x, y, w - 1, h - 1);
        // The inner half-transparent ring is skipped when either side is 4 pixels or less. For w =
        // 10 the outer ring spans x to x + 9 and the inner one x + 1 to x + 8, at alpha 128.
        if (w > 4 && h > 4) {
            g.setColor(getTransparentColor(rollover, 128));
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
        }
    }
}
