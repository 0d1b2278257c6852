/*
 * Maps points over a rendered message cell to character offsets in its text area and chooses the
 * cursor shown there. setValue loads a MessageSelection through the inherited updateContent, and
 * getPositionInMessageText then shifts the point by the text area's location and asks viewToModel
 * for the offset. getRendererComponent hands out the renderer itself.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.referencing.marker.AbstractMarkerProducer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

public class DefaultSelectionCellRenderer
    extends DefaultMessageCellRenderer
    implements ISelectionCellRenderer {

  public void setValue(MessageSelection ms) {
    updateContent(ms);
  }

  public int getPositionInMessageText(Point p) {
    Point pInMessageTextArea = convertPointToMessageArea(p);
    return getOffset(pInMessageTextArea);
  }

  protected int getOffset(Point pInMessageTextArea) {
    return messageTextArea.viewToModel(pInMessageTextArea);
  }

  private Point convertPointToMessageArea(Point p) {

    Point mtL = messageTextArea.getLocation();
    Point relative = new Point(p);
    relative.translate(-mtL.x, -mtL.y);
    return relative;

  }

  public Component getRendererComponent() {
    return this;
  }

  /**
   * The point is first moved into this component's coordinates by subtracting its own location,
   * because the text area's bounds are relative to this component. Over the text area the
   * reference cursor is returned, elsewhere the default one.
   */
  public Cursor getCursor(Point p) {
    Point insideP = new Point(p.x - this.getX(), p.y - this.getY());
    if (messageTextArea.getBounds().contains(insideP)) {
      return AbstractMarkerProducer.REF_TEXT_CURSOR;
    } else {
      return Cursor.getDefaultCursor();

    }
  }
}
