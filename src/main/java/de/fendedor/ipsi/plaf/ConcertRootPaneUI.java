/*
 * Swing calls createUI for each root pane, and every call yields a new delegate that inherits all
 * of Metal's behaviour.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRootPaneUI;

/**
 * The root pane delegate of the Concert look and feel: decorated frames and dialogs.
 */
public class ConcertRootPaneUI extends MetalRootPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertRootPaneUI();
    }
}
