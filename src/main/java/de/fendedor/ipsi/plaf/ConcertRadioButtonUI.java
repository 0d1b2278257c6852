/*
 * Shares one delegate across all radio buttons, turns on rollover for each button, and paints a
 * rollover highlight over a button whose border is painted while the mouse is over it.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

public class ConcertRadioButtonUI extends MetalRadioButtonUI
{
    /**
     * This one instance serves every radio button. Because paint is synchronized, painting of all
     * radio buttons locks this single object.
     */
    private final static ConcertRadioButtonUI radioButtonUI = new ConcertRadioButtonUI();

    public static ComponentUI createUI(JComponent c)
    {
        return radioButtonUI;
    }

    /**
     *@inheritDoc
     */
    public void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);

        // Without rollover enabled, the model's rollover flag stays false and paint never draws
        // the highlight.
        b.setRolloverEnabled(true);
    }


    /**
     * Paints the rollover rectangle over the top of the icon if required
     *
     *@inheritDoc
     */
    public synchronized void paint(Graphics g, JComponent c)
    {
        super.paint(g, c);

        // Both conditions are needed: a button with setBorderPainted(false) gets no highlight even
        // on hover.
        if(((AbstractButton)c).isBorderPainted() &&
           ((AbstractButton)c).getModel().isRollover())
        {
            PaintUtilities.paintRollover(g, (AbstractButton)c, c.getWidth(), c.getHeight());
        }
    }
}
