/*
 * Hands each tabbed pane a fresh delegate through createUI, keeping Metal's tab layout and
 * painting unchanged.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * The tabbed pane delegate of the Concert look and feel.
 */
public class ConcertTabbedPaneUI extends MetalTabbedPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertTabbedPaneUI();
    }
}
