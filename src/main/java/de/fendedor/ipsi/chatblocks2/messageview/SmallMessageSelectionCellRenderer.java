/*
 * Selection variant of the small renderer that serves as its own renderer component and is filled
 * from a MessageSelection through updateContent. It turns a point in its own coordinates into an
 * offset within the message text, excluding the prefix. Its cursor is the reference-text cursor
 * for every point.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractMarkerProducer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

public class SmallMessageSelectionCellRenderer extends
        SmallMessageCellRenderer implements ISelectionCellRenderer {

    public SmallMessageSelectionCellRenderer() {
        super();
    }

    public void setValue(MessageSelection value) {
        updateContent(value);
    }
    
    
    
    public int getPositionInMessageText(Point p) {

        Point pInMessageTextArea = convertPointToMessageArea(p);
        return getOffset(pInMessageTextArea);
    }
    
    protected int getOffset(Point pInMessageTextArea) {
        // Clamped at 0 so a point on the author prefix maps to the message start; document index 2
        // behind a prefix of 5 gives 0.
        return Math.max(getMessageTextArea().viewToModel(pInMessageTextArea) -
           getBeginMessageTextOffset(), 0);
    }

    private Point convertPointToMessageArea(Point p) {

        // Shifts the point by the text area's location inside this component, since viewToModel
        // expects the area's own coordinates.
        Point mtL = getMessageTextArea().getLocation();
        Point relative = new Point(p);
        relative.translate(-mtL.x, -mtL.y);
        return relative;
    }

    public Component getRendererComponent() {
        return this;
    }
    
    public Cursor getCursor(Point p) {
        return AbstractMarkerProducer.REF_TEXT_CURSOR;
    }
}
