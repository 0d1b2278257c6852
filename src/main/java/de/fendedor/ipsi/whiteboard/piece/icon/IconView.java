package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleView;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Collection;

/**
 * Creats the graphical representation of icons.
 * 
 */
public class IconView extends RectangleView {
	
	protected void drawStuff(
			Graphics2D g2,
			Stuff stuff,
			boolean isSelected) {

	    // The icon is scaled to fill the graphic's bounds. For example, a 32x16 icon in 64x64
	    // bounds gives scaleX 2.0 and scaleY 4.0.
	    Rectangle bounds = stuff.getGraphic().getAbsoluteBounds();
	    int x = bounds.x;
	    int y = bounds.y;
	    int w = bounds.width;
	    int h = bounds.height;
		
        AbstractImageStuff imageStuff = (AbstractImageStuff) stuff;
        
        // getIcon may rebuild the icon after deserialization.
        int iconHeight = imageStuff.getIcon().getIconHeight();
        int iconWidth = imageStuff.getIcon().getIconWidth();

        double scaleX = (double) w / iconWidth;
        double scaleY = (double) h / iconHeight;

        // Translating first and then scaling places the image's origin at x,y, so drawing at 0,0
        // covers exactly w by h.
        g2.translate((double) x, (double) y);
        g2.scale(scaleX, scaleY);
        
        Image image = imageStuff.getIcon().getImage();
        g2.drawImage(image, 0, 0, null);
        
        // 1 / scaleX, 1 / scaleY
        g2.scale(1 / scaleX, 1 / scaleY);
        // The scale and the translation are undone in reverse order, so the transform is back
        // where it was for the caller's later drawing.
        g2.translate((double) -x, (double) -y);
	}
	
    /**
     * Create rendering for the given stuff and
     * render it to the given graphics 2d object.
     *
     * @param stuff          The stuff which will be rendered.
     * @param g2             The graphics 2d object where to render the stuff to.
     * @param keepProperties Whether the properties of stuff
     *                       should be modified by non-modifying
     *                       operations like high lighting etc.
     * @param isSelected     true if this stuff is highlighted.
     * @param awareness      The awareness information which has to be visualized or null.
     * @return null
     */
    public Component render(
            Stuff stuff,
            Graphics2D g2,
            boolean keepProperties,
            boolean isSelected,
            Collection awareness) {
        // The drawing is done through the superclass. The result is always null.
        super.render(stuff, g2, keepProperties, isSelected, awareness);
        return null;
    }
}
