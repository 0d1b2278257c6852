package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.ComponentUI;

/**
 * The combo box delegate of the Concert look and feel.
 */
public class ConcertComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertComboBoxUI();
    }
}
