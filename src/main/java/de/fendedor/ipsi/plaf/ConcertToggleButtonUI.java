/*
 * Hands each toggle button a fresh delegate, unchanged from Metal, through the createUI factory
 * that Swing calls by name.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * The toggle button delegate of the Concert look and feel.
 */
public class ConcertToggleButtonUI extends MetalToggleButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new ConcertToggleButtonUI();
    }
}
