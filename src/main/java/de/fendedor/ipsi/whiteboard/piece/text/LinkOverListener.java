/*
 * Shows a hand cursor while the mouse moves with Control held over a link in a TextStuff, and the
 * default cursor over other text in it. It repeats the click listener's hit-test, hidden render
 * and viewToModel lookup, but only changes the cursor. Dragging is ignored.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.Searcher;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class LinkOverListener implements MouseMotionListener {

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent me) {
    MouseEvent e = Whiteboard.transformEvent(me);
    if (me.isControlDown() && e.getComponent() instanceof Viewer) {
      Viewer v = (Viewer) e.getComponent();

      Searcher searcher = new Searcher(v);
      if (searcher.search(e.getPoint())) {
        Stuff stuff = searcher.getHitSubject();
        if (stuff instanceof TextStuff) {
          TextStuff textStuff = (TextStuff) stuff;

          TextView view = new TextView();
          JTextComponent jt = view.getTextPane();

          Graphics2D g = (Graphics2D) v.getGraphics();
          jt.setLocation(textStuff.getGraphic().getLocation());
          jt.setSize(textStuff.getGraphic().getSize());
          // The pane is hidden because it is never shown and only serves the position lookup.
          jt.setVisible(false);

          view.render(textStuff, g);

          // Translates the pointer into pane coordinates: (130, 70) over a pane at (100, 50) gives
          // (30, 20).
          Point p =
            new Point(
              (int) (e.getPoint().getX() - jt.getLocation().getX()),
              (int) (e.getPoint().getY() - jt.getLocation().getY()));
          int pos = jt.viewToModel(p);

          // The cursor stays as it is when no position maps, when Control is up, or when the hit
          // is not a TextStuff.
          if (pos >= 0) {
            StyledDocument d = (StyledDocument) jt.getDocument();
            Element el = d.getCharacterElement(pos);
            AttributeSet as = el.getAttributes();
            // A run whose name attribute equals "link" gets the hand cursor, and any other mapped
            // run resets to the default cursor.
            if (as.getAttribute(StyleConstants.NameAttribute) != null
              && as.getAttribute(StyleConstants.NameAttribute).equals("link")) {
              v.setCursor(new Cursor(Cursor.HAND_CURSOR));
            } else {
              v.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

          }

        }
      }
    }
  }

}
