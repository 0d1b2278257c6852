/*
 * Static helpers that paint outlines in the current ConcertLookAndFeel colours and answer
 * orientation and operating system questions. The painters leave the Graphics origin as they found
 * it.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Drawing and platform helpers of the Concert look and feel, after Metal's own.
 */
public class ConcertUtils {

    public static boolean isLeftToRight(Component c) {
        return c.getComponentOrientation().isLeftToRight();
    }

    /**
     * Draws a sunken 3D border: a dark outline with a light line inside it.
     */
    public static void drawFlush3DBorder(Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);
        g.setColor(ConcertLookAndFeel.getControlDarkShadow());
        // The dark outline covers 0 to w - 2 and the light one is shifted one pixel right and
        // down, so for w = 10 dark spans 0 to 8 and light spans 1 to 9. The two control-coloured
        // diagonals then blend the bottom-left and top-right corners.
        g.drawRect(0, 0, w - 2, h - 2);
        g.setColor(ConcertLookAndFeel.getControlHighlight());
        g.drawRect(1, 1, w - 2, h - 2);
        g.setColor(ConcertLookAndFeel.getControl());
        g.drawLine(0, h - 1, 1, h - 2);
        g.drawLine(w - 1, 0, w - 2, 1);
        g.translate(-x, -y);
    }

    public static void drawDisabledBorder(Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);
        g.setColor(ConcertLookAndFeel.getControlShadow());
        g.drawRect(0, 0, w - 1, h - 1);
        g.translate(-x, -y);
    }

    /**
     * Draws a flat dark outline inside the given area.
     */
    public static void drawFlushBorder(Graphics g, int x, int y, int w, int h) {
        g.setColor(ConcertLookAndFeel.getControlDarkShadow());
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Returns true on Windows 2000 and later (NT kernel version 5 or higher).
     */
    public static boolean isNewWindowsOS() {
        String name = System.getProperty("os.name", "");
        if (!name.startsWith("Windows"))
            return false;
        try {
            String version = System.getProperty("os.version", "0");
            // Takes the number before the first dot: "5.1" gives 5, "6.2" gives 6, "4.0" gives 4.
            // An empty or non-numeric version throws NumberFormatException, which yields false.
            return Integer.parseInt(version.split("\\.")[0]) >= 5;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }
}
