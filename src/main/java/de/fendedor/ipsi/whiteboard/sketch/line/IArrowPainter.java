package de.fendedor.ipsi.whiteboard.sketch.line;

import java.awt.Graphics2D;

/**
 * This interface represents a paint arrow algorithm.
 */
public interface IArrowPainter {

    /**
     * Paints in the current coordinate system; callers place and rotate it first.
     */
    void drawArrow(Graphics2D g2D);
    
}
