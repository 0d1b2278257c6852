/*
 * Gives each spinner a new delegate with the basic Swing behaviour and painting, built through the
 * static createUI factory.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

/**
 * The spinner delegate of the Concert look and feel; Metal has none of its own.
 */
public class ConcertSpinnerUI extends BasicSpinnerUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertSpinnerUI();
    }
}
