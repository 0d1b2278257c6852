/*
 * Paints scroll bars with a flat gradient track, a gradient thumb and arrow buttons of type
 * ConcertScrollButton. An inner track listener records whether the mouse is over the thumb or
 * pressing it in two per-instance flags and repaints. paintThumb reads those flags to choose the
 * thumb's look. The thumb gets grip handles when it is long enough. createUI makes a new delegate
 * for each scroll bar, so the flags are never shared between bars.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ConcertScrollBarUI extends BasicScrollBarUI
{
    /**
     * The minimum thumb length, in pixels along the scroll axis, for grip handles to be drawn; 30
     * or more qualifies.
     */
    private static final int MIN_SIZE_FOR_HANDLES = 30;
    private static final int HANDLE_EDGE_OFFSET   = 5;
    private static final int HANDLE_COUNT         = 5;
    private boolean thumbHighlighted = false;
    private boolean thumbPressed = false;
 
    
    public static ComponentUI createUI(JComponent c)
    {
        return new ConcertScrollBarUI();
    }

    protected BasicScrollBarUI.TrackListener createTrackListener()
    {
        return new ConcertTrackListener();
    }

    protected JButton createDecreaseButton(int orientation)
    {
        return new ConcertScrollButton(orientation);
    }

    protected JButton createIncreaseButton(int orientation) 
    {
        return new ConcertScrollButton(orientation);
    }

   
   /**
     * Paint the track of the scrollbar
     *
     * @param g           Graphics context to paint with.
     * @param c           Component to get colors and orientation from
     * @param trackBounds Bounds for the track
     */
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
    {
        // paint the track using the ConcertScrollBar format. i.e. flat with a
        // gradient and no carets
        g.setColor(trackColor);
        g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
        
        // BasicScrollBarUI sets trackHighlight while the track is being pressed, but both
        // highlight hooks here draw nothing, so the track looks the same either way.
        if(trackHighlight == BasicScrollBarUI.DECREASE_HIGHLIGHT)
        {
            paintDecreaseHighlight(g);
        }
        else if(trackHighlight == BasicScrollBarUI.INCREASE_HIGHLIGHT)
        {
            paintIncreaseHighlight(g);
        }
        // The gradient is drawn after the flat fill so it shades the whole track.
        PaintUtilities.paintSimpleGradient(g, trackBounds.x, trackBounds.y, trackBounds.width, 
                                           trackBounds.height,
                                           scrollbar.getOrientation() == JScrollBar.HORIZONTAL, true);
    }

    protected void paintIncreaseHighlight(Graphics g)
    {
    }

    protected void paintDecreaseHighlight(Graphics g)
    {
    }

    /**
     * @inheritDoc
     */
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
    {
        // An empty or disabled thumb is skipped entirely, including its border.
        if(thumbBounds.isEmpty() || (!scrollbar.isEnabled()))
        {
            return ;
        }

        boolean vertical = (scrollbar.getOrientation() == BasicScrollBarUI.VERTICAL);
        
        int w = thumbBounds.width;
        int h = thumbBounds.height;

        // Drawing from here on is relative to the thumb's corner. The matching translate at the
        // end must stay paired with this one, or all later painting on g is shifted.
        g.translate(thumbBounds.x, thumbBounds.y);
    
        g.setColor(thumbColor);
        g.fillRect(0, 0, w - 1, h - 1);

        // The thumbHighlighted and thumbPressed flags come from ConcertTrackListener and pick the
        // gradient's state.
        PaintUtilities.paintFancyGradient(g, w, h, thumbHighlighted, thumbPressed, !vertical);

        // draw the handles if it is big enough
        if((vertical && (thumbBounds.height >= MIN_SIZE_FOR_HANDLES)) || 
           (!vertical && (thumbBounds.width >= MIN_SIZE_FOR_HANDLES))   )
        {
            PaintUtilities.paintHandles(g, thumbBounds, HANDLE_EDGE_OFFSET, HANDLE_COUNT, !vertical);
        }
        
         ConcertUtils.drawFlushBorder(g, 0, 0, w, h);

        g.translate(-thumbBounds.x, -thumbBounds.y);
    }
    
    
    /**
     * Extends the basic track listener so the thumb's hover and press state stays current for
     * paintThumb.
     */
    protected class ConcertTrackListener extends TrackListener
    {
        protected ConcertTrackListener() {
            super();
        }

        public void mouseMoved(MouseEvent e) {
            // The flag flips only when containment changes, so the bar repaints on entering or
            // leaving the thumb and not on every move.
            if(getThumbBounds().contains(e.getPoint()) != thumbHighlighted)
            {
                thumbHighlighted = !thumbHighlighted;
                scrollbar.repaint();
            }
        }

        public void mouseExited(MouseEvent e)
        {
            thumbHighlighted = false;
            scrollbar.repaint();
        }

        /**
         * The base class handles scrolling and dragging first; this override only updates the
         * visual pressed flag.
         */
        public void mousePressed(MouseEvent e)
        {
            super.mousePressed(e);
            if(getThumbBounds().contains(e.getPoint()) != thumbPressed)
            {
                thumbPressed = !thumbPressed;
                scrollbar.repaint();
            }
            
        }


        public void mouseReleased(MouseEvent e)
        {
            super.mouseReleased(e);
            // Any release clears the pressed look, wherever the mouse is.
            thumbPressed = false;
            scrollbar.repaint();
        }
        
       
    }
}
