/*
 * Swing calls createUI for each combo box, and every call returns a new delegate based on Metal's
 * rather than a shared one.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * The combo box delegate of the Concert look and feel.
 */
public class ConcertComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertComboBoxUI();
    }
}
