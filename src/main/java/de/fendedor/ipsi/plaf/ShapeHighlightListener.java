/*
 * Draws a rollover rectangle around one shape of a component while the pointer is inside that
 * shape. Enter and move events test the pointer against the shape, and exit always clears the
 * highlight. setHighlighted paints the highlight straight onto a fresh Graphics and removes it by
 * asking for a repaint.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Highlights a shape of a component, such as a drag handle, while the mouse is over it. The
 * shape is given in the component's coordinates.
 */
public class ShapeHighlightListener extends MouseInputAdapter {
    private final Component component;
    private Shape shape;
    private boolean highlighted = false;

    public ShapeHighlightListener(Component component, Shape shape) {
        this.component = component;
        this.shape = shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public void mouseEntered(MouseEvent e) {
        update(e);
    }

    public void mouseMoved(MouseEvent e) {
        update(e);
    }

    public void mouseExited(MouseEvent e) {
        setHighlighted(false);
    }

    private void update(MouseEvent e) {
        setHighlighted(shape != null && shape.contains(e.getPoint()));
    }

    private void setHighlighted(boolean highlighted) {
        // Painting only happens when the state changes, and with no shape nothing is tracked.
        if (this.highlighted == highlighted || shape == null)
            return;
        this.highlighted = highlighted;
        Rectangle r = shape.getBounds();
        Graphics g = component.getGraphics();
        if (highlighted && g != null) {
            // Grows the bounds by one pixel on each side, so bounds 10,10,8,8 become 9,9,10,10.
            PaintUtilities.paintRolloverRect(g, r.x - 1, r.y - 1, r.width + 2, r.height + 2);
            g.dispose();
        } else {
            // Repainting the same grown area erases the rectangle. This branch also runs when the
            // component has no Graphics yet.
            component.repaint(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
        }
    }
}
