/*
 * Check box delegate that turns rollover on and, after the Metal painting, draws a rollover
 * outline over bordered check boxes under the mouse. A single shared instance serves all check
 * boxes.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class ConcertCheckBoxUI extends MetalCheckBoxUI {

    private static final ConcertCheckBoxUI checkboxUI = new ConcertCheckBoxUI();

    public static ComponentUI createUI(final JComponent c) {
        return checkboxUI;
    }

    public void installDefaults(final AbstractButton b) {
        super.installDefaults(b);
        b.setRolloverEnabled(true);
    }

    /**
     * synchronized locks the shared instance, so paints of different check boxes run one at a
     * time.
     */
    public synchronized void paint(final Graphics g, final JComponent c) {
        super.paint(g, c);

        if (((AbstractButton) c).isBorderPainted() && ((AbstractButton) c).getModel().isRollover()) {
            PaintUtilities.paintRollover(g, (AbstractButton) c, c.getWidth(), c.getHeight());
        }
    }
}
