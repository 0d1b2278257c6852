/*
 * Paints a Swing progress bar as a gradient bar with a flush border, in both determinate and
 * indeterminate mode. paintDeterminate works out the area inside the insets and paints the
 * background. It then hands off to a horizontal or vertical helper, which draws the filled part as
 * one thick stroked line carrying a light-to-dark gradient, puts the stroke back and outlines the
 * filled part. paintIndeterminate fills and outlines the moving box that BasicProgressBarUI
 * reports. Both modes draw the progress string last, so the text sits on top of the bar.
 */
package de.fendedor.ipsi.plaf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class ConcertProgressBarUI extends BasicProgressBarUI
{
	/**
	 * Both gradient colours are looked up once, when the delegate is built, so an instance keeps
	 * the colours that ConcertLookAndFeel returned at that moment. The light end is
	 * PaintUtilities.getTransparentColor applied to the primary control highlight with 184.
	 */
	private java.awt.Color darkColor = ConcertLookAndFeel.getPrimaryControlShadow();
    private java.awt.Color lightColor = PaintUtilities.getTransparentColor(ConcertLookAndFeel.getPrimaryControlHighlight(), 184);
    /**
     * Rebuilt on each enabled indeterminate paint and used only within that call.
     */
    private GradientPaint  indeterminateGradientPaint;

    /**
     * Each component gets its own delegate, so the colour fields and the gradient field are never
     * shared between bars.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new ConcertProgressBarUI();
    }

    public void paintDeterminate(Graphics g, JComponent c)
    {
        Insets b = progressBar.getInsets(); // area for border

        // These give the inner area; for example, a width of 100 with left and right insets of 2
        // gives 96. The result goes negative when the bar is smaller than its insets, and the
        // helpers then draw nothing.
        int barRectWidth  = progressBar.getWidth() - (b.right  + b.left);
        int barRectHeight = progressBar.getHeight() - (b.top    + b.bottom);
        
        // BasicProgressBarUI's count of filled pixels along the bar's axis, within the inner area.
        int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
        
        
        if(progressBar.isEnabled())
        {
             PaintUtilities.paintSimpleGradient(c, g, true);
        }
        else
        {
             g.setColor(progressBar.getBackground());
             // The disabled fill starts at the component origin and uses the inner size, not the
             // inset offsets.
             g.fillRect(0, 0, barRectWidth, barRectHeight);
        }
        
        Graphics2D g2 = (Graphics2D) g;
    
        // Paint the bar on top of the background
        g2.setColor(progressBar.getForeground());
        if (progressBar.getOrientation() == JProgressBar.HORIZONTAL)
        {
            paintHorizontalProgressBar(g2, b, barRectWidth, barRectHeight, amountFull);
        }
        else
        {
            paintVerticalProgressBar(g2, b, barRectWidth, barRectHeight, amountFull);
        }
    
        // Deal with possible text painting
        if (progressBar.isStringPainted())
        {
            // Painted after the bar so the text is not covered by the fill.
            paintString(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
        }
    }

    private void paintHorizontalProgressBar(Graphics2D g2, Insets b, int barRectWidth, 
                                            int barRectHeight, int amountFull)
    { 
        // A negative inner height means the insets are larger than the component.
        if(barRectHeight < 0)
        {
            return ; // ProgressBar isn't rendering
        }

        int  cellSpacing = getCellSpacing();
         
        Stroke oldStroke = g2.getStroke();
 
        // With no gap between cells and some progress, a solid stroke is used. Otherwise the dash
        // pattern is getCellLength() on and cellSpacing off, and this also covers zero progress.
        if ((cellSpacing == 0) && (amountFull > 0))
        {
            // create stroke to be the same height as the progress bar
            g2.setStroke(new BasicStroke(barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        }
        else
        {
            // The stroke is as wide as the bar is tall, so one line along the centre covers the
            // full height; butt caps stop the paint exactly at the line's end points.
            g2.setStroke(new BasicStroke(barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 
                                         0.0f, new float[] {getCellLength(), cellSpacing}, 0.0f));
        }
        // A cyclic vertical gradient runs from one fifth to four fifths of (height + top inset).
        // For example, height 16 with top 2 puts the light colour at y 3 and the dark colour at y
        // 14, and it repeats beyond those points.
        if(progressBar.isEnabled() == true)
        {
            // draw the bar with the gradient fill across it
            g2.setPaint(new GradientPaint(b.left, ((barRectHeight + b.top) * 1)/5, lightColor,
                                          b.left, ((barRectHeight + b.top) * 4)/5, darkColor,
                                          true));
        }
        else
        {
            g2.setColor(ConcertLookAndFeel.getControlDisabled());
        }
        
        // position line so it doesn't draw outside of the progress bar
        if(amountFull == barRectWidth)
        {
            amountFull--;
        }

        // Left to right, the line grows from the left inset at the vertical centre, barRectHeight
        // / 2 + top.
        if(ConcertUtils.isLeftToRight(progressBar))
        {
            g2.drawLine(b.left, barRectHeight/2 + b.top, amountFull + b.left, (barRectHeight/2) + b.top);
        }
        else
        {
            // Right to left, the fill starts at the right inner edge and grows leftwards by
            // amountFull.
            g2.drawLine(barRectWidth + b.left, barRectHeight/2 + b.top, 
                        barRectWidth + b.left - amountFull, barRectHeight/2 + b.top);
        }
            
        // The old stroke must come back before the border, or the border would be drawn with the
        // thick bar stroke.
        g2.setStroke(oldStroke);
       
        // Draw a border around the progress excluding the start and end if we are not
        // disabled
        if((amountFull > 0) && progressBar.isEnabled())
        {
            // Only the filled part is outlined, and it sits on the side where the fill begins.
            if(ConcertUtils.isLeftToRight(progressBar))
            {
                ConcertUtils.drawFlushBorder(g2, b.left, b.top, amountFull, barRectHeight);
            }
            else
            {
                ConcertUtils.drawFlushBorder(g2, barRectWidth + b.left - amountFull, b.top, 
                                             amountFull, barRectHeight);
            }
        }
    }

    private void paintVerticalProgressBar(Graphics2D g2, Insets b, int barRectWidth,
                                          int barRectHeight, int amountFull)
    {
        // A negative inner width means the insets are wider than the component.
        if(barRectWidth < 0)
        {
            return ; // ProgressBar isn't rendering
        }

        int  cellSpacing = getCellSpacing();
        Stroke oldStroke = g2.getStroke();
 
        if ((cellSpacing == 0) && (amountFull > 0))
        {
            // create stroke to be the same width as the progress bar
            g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        }
        else
        {
            g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
                                         new float[] {getCellLength(), cellSpacing}, 0.0f));
        }
        if(progressBar.isEnabled())
        {
            // A horizontal cyclic gradient runs from one fifth to four fifths of (width + left
            // inset), so the shading goes across the vertical bar.
            g2.setPaint(new GradientPaint( ((barRectWidth + b.left) * 1)/5, b.top, lightColor,
                                           ((barRectWidth + b.left) * 4)/5, b.top, darkColor,
                                           true));
        }
        else 
        {       
            g2.setColor(ConcertLookAndFeel.getControlShadow());
        }

        // For example, a full bar 96 high is drawn 94 pixels tall.
        if(amountFull == barRectHeight)
        {
            // fix case when we fill up the progress bar and don't want bottom
            // flush to the edge of the progress bar
            amountFull -= 2;
        }

        // draw in the line so that it is centred in the progress  
        g2.drawLine(barRectWidth/2 + b.left, b.top + barRectHeight, barRectWidth/2 + b.left,
                          b.top + (barRectHeight - amountFull));
           
        // The line just drawn runs from the bottom inner edge upwards by amountFull, so the fill
        // grows from the bottom. The old stroke is restored before the border.
        g2.setStroke(oldStroke);
       
        if((amountFull > 0) && progressBar.isEnabled())
        {
            // The border's top is placed at barRectHeight + b.bottom - amountFull, and it spans
            // the full inner width.
            ConcertUtils.drawFlushBorder(g2, b.left, barRectHeight + b.bottom - amountFull, 
                                        barRectWidth, amountFull);
        }
    }

    /**
     * gets called if the progress bar is indeterminate.
     * It will paint the small box moving through the progress bar
     *
     * @param g the graphics to draw with
     * @param c the component
     */
    protected void paintIndeterminate(Graphics g, JComponent c)
    {
        // A disabled indeterminate bar paints nothing, not even its string.
        if(progressBar.isEnabled())
        {
            Rectangle boxRect = new Rectangle();
            // BasicProgressBarUI fills in the current position of the moving box.
            boxRect = getBox(boxRect);

            // draw the bar with the gradient fill across it
            if(progressBar.getOrientation() == JProgressBar.HORIZONTAL)
            {
                // A vertical cyclic gradient runs from y / 5 to (y + height) * 4 / 5 of the box;
                // for example, y 2 and height 12 give 0 and 11.
                indeterminateGradientPaint = new GradientPaint(boxRect.x, ((boxRect.y * 1)/5), lightColor,
                                                               boxRect.x, ((boxRect.y + boxRect.height) * 4)/5, 
                                                               darkColor, true);            
            }
            else
            {
                // A horizontal gradient built the same way from the box's x and width.
                indeterminateGradientPaint = new GradientPaint( ((boxRect.x * 1)/5), boxRect.y, lightColor,
                                                                ((boxRect.x + boxRect.width) * 4)/5, boxRect.y, 
                                                                darkColor, true);            
            }
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(indeterminateGradientPaint);
            g.fillRect(boxRect.x, boxRect.y, boxRect.width, boxRect.height);
            // One pixel smaller in each direction, so the outline's right and bottom edges land on
            // the box's last filled pixels.
            ConcertUtils.drawFlushBorder(g, boxRect.x, boxRect.y, boxRect.width -1 , boxRect.height -1);
 
             if(progressBar.isStringPainted())
             {
                 // The inner area is worked out again here because only the determinate path
                 // computed it before.
                 Insets b = progressBar.getInsets(); // area for border
                 int barRectWidth  = progressBar.getWidth() - (b.right  + b.left);
                 int barRectHeight = progressBar.getHeight() - (b.top    + b.bottom);
                 int amountFull    = getAmountFull(b, barRectWidth, barRectHeight);

                 paintString(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
             }
        }
        
    }
}
