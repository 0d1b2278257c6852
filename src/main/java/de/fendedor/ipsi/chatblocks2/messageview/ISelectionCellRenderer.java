/*
 * Renderer for one message selection: load it with setValue, then map a point to a text offset or
 * a cursor, and obtain the component to paint.
 */
package de.fendedor.ipsi.chatblocks2.messageview;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

public interface ISelectionCellRenderer {

  int getPositionInMessageText(Point p);

  void setValue(MessageSelection value);

  Component getRendererComponent();

  Cursor getCursor(Point p);

}
