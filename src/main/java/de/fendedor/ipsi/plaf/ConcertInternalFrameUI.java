/*
 * Builds a Metal-based delegate bound to the given internal frame, one per frame; createUI throws
 * ClassCastException when the component is not a JInternalFrame.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

/**
 * The internal frame delegate of the Concert look and feel.
 */
public class ConcertInternalFrameUI extends MetalInternalFrameUI {
    public ConcertInternalFrameUI(JInternalFrame frame) {
        super(frame);
    }

    public static ComponentUI createUI(JComponent c) {
        return new ConcertInternalFrameUI((JInternalFrame) c);
    }
}
