/*
 * Draws a separator as a one-pixel foreground line. When the separator is opaque, a
 * background-coloured line is added on each side, giving a three-pixel groove whose thickness
 * matches the preferred size.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSeparatorUI;

public class ConcertSeparatorUI extends MetalSeparatorUI
{
    /**
     * Creates the separator UI
     */
    public static ComponentUI createUI( JComponent c )
    {
        return new ConcertSeparatorUI();
    }


    /**
     * Renders the separator
     * Line is foreground. 
     * If opaque the background is drawn at 0 and 2 index to give a indent look
     */
    public void paint( Graphics g, JComponent c )
    {
        Dimension s = c.getSize();
    
        // In a vertical separator the groove runs down columns 0, 1 and 2. The foreground line in
        // column 1 starts at y 1 and stops at height - 2, leaving the ends open.
        if( ((JSeparator)c).getOrientation() == JSeparator.VERTICAL )
        {
            if(c.isOpaque())
            {
                g.setColor(c.getBackground());
                g.drawLine(0, 0, 0, s.height);
                g.drawLine(2, 0, 2, s.height);
            }
            g.setColor(c.getForeground());
            g.drawLine(1, 1, 1, s.height - 2);
        } 
        else 
        { 
            // In a horizontal separator the same pattern is drawn along rows 0, 1 and 2, with the
            // foreground line from x 1 to width - 2.
            if(c.isOpaque())
            {
                g.setColor(c.getBackground());
                g.drawLine( 0, 0,        s.width, 0 );
                g.drawLine( 0, 2,        s.width, 2);
            }
            g.setColor(c.getForeground());
            g.drawLine( 1, 1, s.width - 2, 1 );
        }
    }
    
    /**
     * Determines the preferred size of the seperator
     */
    public Dimension getPreferredSize( JComponent c )
    {
        if( ((JSeparator)c).getOrientation() == JSeparator.VERTICAL )
        {
            // Three pixels covers the two background lines and the foreground line. The zero
            // length leaves the separator's length to the layout.
            return new Dimension( 3, 0 );
        } 
        else 
        {
            return new Dimension( 0, 3 );
        }       
    }    
}
