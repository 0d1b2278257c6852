/*
 * Gives each file chooser its own Metal-based delegate, built for that chooser. createUI casts its
 * argument, so any component other than a JFileChooser throws ClassCastException.
 */
package de.fendedor.ipsi.plaf;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * The file chooser delegate of the Concert look and feel, installed on newer Windows systems.
 */
public class ConcertFileChooserUI extends MetalFileChooserUI {
    public ConcertFileChooserUI(JFileChooser chooser) {
        super(chooser);
    }

    public static ComponentUI createUI(JComponent c) {
        return new ConcertFileChooserUI((JFileChooser) c);
    }
}
