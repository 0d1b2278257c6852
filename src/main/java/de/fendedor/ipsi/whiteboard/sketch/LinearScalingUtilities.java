package de.fendedor.ipsi.whiteboard.sketch;

import de.fendedor.ipsi.utils.actions.ActionUtils;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Utilities to support to the 'linear scaling' feature of moving stuff, 
 * that is activated when the shift key is pressed.
 */
public class LinearScalingUtilities {

    public static boolean isShiftPressed(MouseEvent ev) {
        return ActionUtils.containsModifier(ev, MouseEvent.SHIFT_DOWN_MASK);
    }

    /**
     * Returns a y whose distance from p2 equals the x distance, on the mouse's side, so the shape
     * stays square. Example: p2 (10,10) and mouse (16,12) give 16. An equal y counts as above.
     */
    public static double getLinearScaledY(Point2D mouseP, Point2D p2) {
        double dx = mouseP.getX() - p2.getX();

        if (mouseP.getY() > p2.getY()) {
            return p2.getY() + Math.abs(dx);
        }
        else {
            return p2.getY() - Math.abs(dx);
        }
    }

    public static double getLinearScaledX(Point2D mouseP, Point2D p) {
        double dY = mouseP.getY() - p.getY();

        if (mouseP.getX() > p.getX()) {
            return p.getX() + Math.abs(dY);
        }
        else {
            return p.getX() - Math.abs(dY);
        }
    }
}
