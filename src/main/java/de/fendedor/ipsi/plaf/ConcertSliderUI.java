/*
 * Paints a Swing slider's track as an outlined rectangle with shaded corner pixels. When the
 * slider is filled, it also paints a gradient from the track's start to the thumb. paintTrack
 * moves the origin to trackRect and works out the track edges for the orientation and direction.
 * It then draws the outline for the enabled state and passes the same edges to fillSlider, which
 * shares that translated origin. The custom track listener repaints on each drag so the fill keeps
 * up with the thumb.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalSliderUI;

public class ConcertSliderUI extends MetalSliderUI
{
    public static ComponentUI createUI( JComponent c )
    {
        return new ConcertSliderUI();
    }

    
    /**
     * The whole slider is repainted on each drag, because the fill painted in paintTrack depends
     * on where the thumb is.
     */
    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider)
    {
        return new TrackListener()
        {
            public void mouseDragged(MouseEvent e)
            {
                super.mouseDragged(e);
                slider.repaint();
            }
        };
    }


    public void paintTrack(Graphics g)
    {
        boolean leftToRight = ConcertUtils.isLeftToRight(slider);
        
        // Translate to slider origin (from trackRect) to make further 
        // coordinates easier
        g.translate(trackRect.x, trackRect.y);

        // All coordinates below are relative to trackRect, because the origin was moved to
        // trackRect's corner just above.
        int SIZE_OF_HIGHLIGHT = 1; // pixels

        int trackTop = 0;
        int trackBottom = 0;
        int trackLeft = 0;
        int trackRight = 0;

        // Calculate where the track should be on the component
        if(slider.getOrientation() == JSlider.HORIZONTAL)
        {
            // A horizontal track sits above the thumb overhang at the bottom of trackRect. For
            // example, height 20, overhang 4 and track width 7 give bottom 15 and top 9, which is
            // seven rows.
            trackBottom = (trackRect.height - 1) - getThumbOverhang();
            trackTop = trackBottom - (getTrackWidth() - 1);
            trackRight = trackRect.width - 1;
        }
        else
        {
            // A vertical track sits right of centre for left-to-right sliders, clear of the
            // overhang, and left of centre otherwise; it spans trackRect's full height.
            if(leftToRight)
            {
                trackLeft = (trackRect.width - getThumbOverhang()) - getTrackWidth();
                trackRight = (trackRect.width - getThumbOverhang()) - 1;                
            }
            else
            {
                trackLeft = getThumbOverhang();
                trackRight = getThumbOverhang() + getTrackWidth() - 1;
            }        
            trackBottom = trackRect.height - 1;
        }

         if(slider.isEnabled())
        {
            // When enabled, the outline uses the dark shadow colour. Each corner then gets one
            // brightened pixel and a second one diagonally inward by SIZE_OF_HIGHLIGHT.
            g.setColor(ConcertLookAndFeel.getControlDarkShadow());
            
            // Draw the track
            g.drawRect(trackLeft, trackTop, (trackRight - trackLeft), (trackBottom - trackTop));
            
            // Draw the highlight
            g.setColor(g.getColor().brighter().brighter());
            
            // Left
            g.drawLine(trackLeft, trackTop, trackLeft, trackTop);
            g.drawLine(trackLeft + SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT, trackLeft + SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT);
            
            g.drawLine(trackLeft, trackBottom, trackLeft, trackBottom);
            g.drawLine(trackLeft + SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT, trackLeft + SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT);
            
            // Right
            g.drawLine(trackRight, trackTop, trackRight, trackTop);
            g.drawLine(trackRight - SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT, trackRight - SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT);
            
            g.drawLine(trackRight, trackBottom, trackRight, trackBottom);
            g.drawLine(trackRight - SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT, trackRight - SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT);
        }
        else
        {
            // When disabled, the corner pixels use PaintUtilities.getTransparentColor of the
            // brightened shadow with 128. The inward diagonal pixels get that call applied again
            // to the same colour.
            g.setColor(ConcertLookAndFeel.getControlShadow());

            // Draw the track
            g.drawRect(trackLeft, trackTop, (trackRight - trackLeft), (trackBottom - trackTop));
            
            // Draw the highlight
            g.setColor(PaintUtilities.getTransparentColor(ConcertLookAndFeel.getControlShadow().brighter(), 128));
            
            // Left
            g.drawLine(trackLeft, trackTop, trackLeft, trackTop);
            g.drawLine(trackLeft, trackBottom, trackLeft, trackBottom);

            // Right
            g.drawLine(trackRight, trackTop, trackRight, trackTop);
            g.drawLine(trackRight, trackBottom, trackRight, trackBottom);

            // Shadow
            g.setColor(PaintUtilities.getTransparentColor(g.getColor(), 128));

            // Left
            g.drawLine(trackLeft + SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT, trackLeft + SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT);
            g.drawLine(trackLeft + SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT, trackLeft + SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT);

            // Right
            g.drawLine(trackRight - SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT, trackRight - SIZE_OF_HIGHLIGHT, trackTop + SIZE_OF_HIGHLIGHT);
            g.drawLine(trackRight - SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT, trackRight - SIZE_OF_HIGHLIGHT, trackBottom - SIZE_OF_HIGHLIGHT);
        }

        // Fill the slider if chosen
        if(filledSlider)
        {
            fillSlider(g, trackTop, trackBottom, trackLeft, trackRight);
        }

        // Undo the translation
        g.translate(-trackRect.x, -trackRect.y);
    }

    /**
     * Works out a rectangle between one end of the track and the thumb, using drawInverted to
     * choose which end, and fills it with a gradient of the foreground colour. Enabled sliders are
     * inset one pixel further than disabled ones, to keep clear of the outline.
     */
    private void fillSlider(Graphics g, int trackTop, int trackBottom, int trackLeft, int trackRight)
    {
        int fillTop;
        int fillBottom;
        int fillLeft;
        int fillRight;

        if(slider.getOrientation() == JSlider.HORIZONTAL)
        {
            // The thumb's horizontal centre, moved into the translated coordinates. For example,
            // thumb x 50, width 11 and track x 10 give 45.
            int middleOfThumb = thumbRect.x + (thumbRect.width / 2);
            middleOfThumb -= trackRect.x; // To compensate for the g.translate()

            fillTop = !slider.isEnabled() ? trackTop : trackTop + 1;
            fillBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom - 2;

            if(!drawInverted())
            {
                fillLeft = !slider.isEnabled() ? trackLeft : trackLeft + 1;
                fillRight = middleOfThumb;
            }
            else
            {
                fillLeft = middleOfThumb;
                fillRight = !slider.isEnabled() ? trackRight - 1 : trackRight - 2;
            }
        }
        else
        {
            // Vertical sliders use the thumb's bottom edge minus 3, not its centre, as the fill
            // boundary.
            int middleOfThumb = (thumbRect.y + thumbRect.height) - 3;
            middleOfThumb -= trackRect.y; // To compensate for the g.translate()

            fillLeft = !slider.isEnabled() ? trackLeft : trackLeft + 1;
            fillRight = !slider.isEnabled() ? trackRight - 1 : trackRight - 2;

            if(!drawInverted())
            {
                fillTop = middleOfThumb;
                fillBottom = !slider.isEnabled() ? trackBottom - 1 : trackBottom - 2;
            }
            else
            {
                fillTop = !slider.isEnabled() ? trackTop : trackTop + 1;
                fillBottom = middleOfThumb;
            }
        }

        // Paint the slider
        java.awt.Color dk = slider.getForeground();
        // The light end is PaintUtilities.getTransparentColor of the foreground with 96. The order
        // of the two colours and the boolean flag passed to FastGradientPaint both change with
        // orientation.
        java.awt.Color lt = PaintUtilities.getTransparentColor(slider.getForeground(), 96);
        if(slider.getOrientation() == JSlider.HORIZONTAL)
        {
            ((Graphics2D)g).setPaint(new FastGradientPaint(lt, dk, false));
        }
        else
        {
            ((Graphics2D)g).setPaint(new FastGradientPaint(dk, lt, true));
        }
        // The fill starts one pixel right of and below the computed corner, and its size is the
        // plain difference of the computed edges.
        g.fillRect(fillLeft + 1, fillTop + 1, fillRight - fillLeft , fillBottom - fillTop);
    }

}
