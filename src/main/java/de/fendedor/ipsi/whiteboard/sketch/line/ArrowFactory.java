package de.fendedor.ipsi.whiteboard.sketch.line;

import de.fendedor.ipsi.utils.Log;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * This class provide some arrow endings.
 */
public class ArrowFactory {

    /**
     * Created on first request and then shared by every caller.
     */
    private static IArrowPainter filledArrowPainter = null;

    /**
     * This method will create a filled arrow.
     * 
     * @return a filled arrow
     */
    public static IArrowPainter getFilledArrow() {
        if (filledArrowPainter == null) {
            // Height 6 and width 8 give a tip at the origin with the base 8 units back, from y -3
            // to 3.
            filledArrowPainter = new FilledArrow(6, 8);
        }
        return filledArrowPainter;
    }

    /**
     * This class represents a filled arrow.
     */
    private static class FilledArrow implements IArrowPainter {

        private GeneralPath filledArrow = null;

        /**
         * @param height
         *            the arrow height
         * @param width
         *            the witdh of the arrow
         */
        public FilledArrow(float height, float width) {
            // Triangle whose tip sits at the origin and points along +x. Callers translate to the
            // line end and rotate to the line angle before drawing.
            this.filledArrow = new GeneralPath();
            this.filledArrow.moveTo(0, 0);
            this.filledArrow.lineTo(-width, height / 2);
            this.filledArrow.lineTo(-width, -height / 2);
            this.filledArrow.closePath();
        }

        /**
         * This method will draw the arrow
         * 
         * @param g2d
         *            The Graphics2 oibject to paint the arrow.
         */
        public void drawArrow(Graphics2D g2d) {
            // Outline first, then fill. Any exception is logged at debug level and swallowed, so a
            // failed arrow does not stop the rest of the painting.
            try {
                g2d.draw(filledArrow);
                g2d.fill(filledArrow);
            } catch (Exception e) {
                Log
                        .debug("Excpetion while painting arrow: "
                                + e.getClass().getName() + " --> "
                                + e.getMessage());
            }
        }

    }
}
