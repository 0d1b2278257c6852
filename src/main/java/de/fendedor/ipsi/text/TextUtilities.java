/*
 * Maps between text offsets and screen geometry for Swing text components: finding a character's
 * rectangle, scrolling a viewport to show it, and measuring the height text needs at a given
 * width. getCharRectangle is the base that getCharLocation and scrollToOffset build on, and it
 * returns an empty rectangle rather than null, so callers need no null check.
 */
package de.fendedor.ipsi.text;

import de.fendedor.ipsi.utils.Log;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

public class TextUtilities {

    /**
     * Any exception from modelToView is logged and swallowed; a failed or null result becomes an
     * empty Rectangle at 0,0.
     */
    public static Rectangle getCharRectangle(JTextComponent component, int offset) {
        Rectangle value = null;
        try {
            value = component.modelToView(offset);
        } catch (Throwable t) {
            Log.debug("Could not determine character rectangle");
        }

        if (value == null) {
            Log.info("component returns null");
            value = new Rectangle();
        }
        return value;
    }

    public static Point getCharLocation(JTextComponent component, int offset) {
        Rectangle rect = getCharRectangle(component, offset);
        return rect.getLocation();
    }

    /**
     * The document must be a StyledDocument or the cast throws; the view is newly made by the
     * kit's factory for the character's leaf element, not taken from the component's own view
     * tree.
     */
    public static View getView(JEditorPane component, int offset) {
        // get to styled document and editorkit...
        StyledDocument doc = (StyledDocument) component.getDocument();
        EditorKit editKit = component.getEditorKit();

        // Find the element for the character and get the view...
        Element elem = doc.getCharacterElement(offset);
        return editKit.getViewFactory().create(elem);
    }

    public static void scrollToOffset(JTextComponent component, int charOffset) {
        Point firstCharLocation = getCharLocation(component, charOffset);

        // Without a viewport parent there is nothing to scroll, so the call ends after computing
        // the location.
        if (!(component.getParent() instanceof JViewport)) {
            return;
        }

        JViewport viewport = (JViewport) component.getParent();
        Rectangle viewRect = viewport.getViewRect();

        // A 10 by 10 box at the character approximates its visible area; if any of it is outside
        // the view, x is reset to 0 and the character's top becomes the viewport's top.
        Rectangle desiredArea = new Rectangle(firstCharLocation, new Dimension(10, 10));
        if (!viewRect.contains(desiredArea)) {
            viewport.setViewPosition(new Point(0, firstCharLocation.y));
        }
    }

    /**
     * Lays out the root view at the inner width with unlimited height and takes the bottom of the
     * last character. Example: width 200 with insets of 5 on each side lays out at 190; a last
     * rectangle at y 40 with height 16 gives 56, returned as 66.
     */
    public static int getHeightForWidth(JTextComponent textComponent, int width) {
        View v = textComponent.getUI().getRootView(textComponent);
        final Insets insets = textComponent.getInsets();
        width = width - insets.left - insets.right;

        final Rectangle maxCellShape = new Rectangle(0, 0, width, Integer.MAX_VALUE);
        int height = 1;
        Rectangle lastCharRectangle = null;
        try {
            v.setSize(width, Integer.MAX_VALUE);
            lastCharRectangle = v.modelToView(v.getEndOffset() - 1, maxCellShape, Position.Bias.Forward)
                    .getBounds();
            if (lastCharRectangle != null) {
                height = lastCharRectangle.y + lastCharRectangle.height;
            }
        } catch (BadLocationException ble) {
            /* should never happen */
        } catch (Throwable e) {
        }

        // If layout or mapping throws, height stays 1, so the result is 1 plus the top and bottom
        // insets.
        return height + insets.top + insets.bottom;
    }

}
