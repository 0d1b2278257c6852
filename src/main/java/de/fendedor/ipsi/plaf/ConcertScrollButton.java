/*
 * Paints a scroll bar arrow button as a gradient face with a centred triangle, a border that
 * depends on the enabled state, and a rollover highlight. When the pressed state is passed to the
 * gradient, the face changes while the button is held down.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicArrowButton;

public class ConcertScrollButton extends BasicArrowButton
{
    public ConcertScrollButton(int direction)
    {
        super(direction);
    }

    public void paint(Graphics g)
    {
        boolean isPressed = getModel().isPressed();
        boolean isEnabled = isEnabled();
        // West and east arrows belong to a horizontal scroll bar, and this decides which way the
        // triangle is nudged.
        boolean horizontalScrollBar = ((direction == WEST) || 
                                       (direction == EAST));
        
        int w = getSize().width;
        int h = getSize().height;

        g.setColor(getBackground());
        // The background is inset by one pixel on each side before the gradient goes over the
        // whole button.
        g.fillRect(1, 1, w-2, h-2);
        
        PaintUtilities.paintSimpleGradient(g, 0, 0, getWidth(), getHeight(), true, isPressed);
        
        // paint triangle
        if((h < 5) || (w < 5))
        {
            return;
        }

        // The triangle is one third of the smaller inner dimension, and never below 2. For
        // example, a 16 by 16 button gives size 4, placed at (6, 6).
        int size = Math.min((h-4)/3, (w-4)/3);

        size = Math.max(size, 2);
  
        paintTriangle(g, (w - size) / 2, (h - size) / 2, size, horizontalScrollBar, isEnabled);
        
        if(isEnabled())
        {
            // The size passed is one larger than the button in each direction.
            ConcertUtils.drawFlush3DBorder(g, 0, 0, w+1, h+1);
        }
        else
        {
           ConcertUtils.drawDisabledBorder(g, 0, 0, w+1, h+1);
        }

        // handle highlight when hovering over arrow
        if(getModel().isRollover())
        {
            PaintUtilities.paintRollover(g, this, getWidth() + 1, getHeight() + 1);
        }
    }


    private void paintTriangle(Graphics g, int x, int y, int size, boolean horizontalScrollBar, 
                               boolean isEnabled)
    {
        // Arrows pointing left or right are moved down one pixel, and arrows pointing up or down
        // are moved right one pixel, before the base class draws them.
        if(horizontalScrollBar)
        {
            y++; // carets are not even so need to be moved down and right a little
        }
        else
        {
            x++;
        }
        super.paintTriangle(g, x, y, size, direction, isEnabled);
    }
}
