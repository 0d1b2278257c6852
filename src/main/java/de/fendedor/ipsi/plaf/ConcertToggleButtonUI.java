package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalToggleButtonUI;
import javax.swing.plaf.ComponentUI;

/**
 * The toggle button delegate of the Concert look and feel.
 */
public class ConcertToggleButtonUI extends MetalToggleButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertToggleButtonUI();
    }
}
