/*
 * Opens a link in the browser when the mouse is released with Control held over linked text in a
 * TextStuff. Only mouseReleased does any work. It hit-tests the transformed point with a Searcher,
 * then sets up a fresh TextView pane at the stuff's location and size. It renders the stuff into
 * that pane and maps the pointer to a document position to read that character's style.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.utils.BrowserControl;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.Searcher;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class LinkClickListener implements MouseListener {

  public void mouseClicked(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent me) {
  }

  public void mouseReleased(MouseEvent me) {
    // The transformed event supplies the component and the point, while the Control flag is read
    // from the original event.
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

          // Location and size are set before rendering so that the pane lays out its text in the
          // same frame as the drawn stuff.
          view.render(textStuff, g);

          // Makes the point relative to the pane: a release at (150, 80) over a pane at (100, 50)
          // becomes (50, 30).
          Point p =
            new Point(
              (int) (e.getPoint().getX() - jt.getLocation().getX()),
              (int) (e.getPoint().getY() - jt.getLocation().getY()));
          // A negative result means no position maps, and the link test is skipped.
          int pos = jt.viewToModel(p);

          if (pos >= 0) {
            StyledDocument d = (StyledDocument) jt.getDocument();
            Element el = d.getCharacterElement(pos);
            AttributeSet as = el.getAttributes();
            // A run whose name attribute equals "link" counts as a link. Its start and end offsets
            // cut the URL out of getText().
            if (as.getAttribute(StyleConstants.NameAttribute) != null
              && as.getAttribute(StyleConstants.NameAttribute).equals("link")) {
              BrowserControl.openURL(
                textStuff.getText().substring(
                  el.getStartOffset(),
                  el.getEndOffset()));
            }
          }
        }

      }
    }
  }

}
