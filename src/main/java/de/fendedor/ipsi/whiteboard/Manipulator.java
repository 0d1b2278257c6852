package de.fendedor.ipsi.whiteboard;

import java.awt.event.MouseEvent;

/**
 * This interface is for when Stuff wants to get manipulated.
 */

public interface Manipulator
{
    /**
     * Called with the mouse events of a gesture that manipulates Stuff.
     */
    public void mousePressed ( MouseEvent evt );
    public void mouseDragged ( MouseEvent evt );
    public void mouseReleased ( MouseEvent evt );
}
