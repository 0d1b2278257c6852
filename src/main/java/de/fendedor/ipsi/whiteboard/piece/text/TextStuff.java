/*
 * Models a rectangular whiteboard item that holds plain text and a cached styled document for it.
 * Any text change clears the cached document, and so does any change to the graphic's properties
 * once the stuff is created. GetDocument then returns null until setDocument is called again.
 * While the stuff is out of the shown world, the document is held only through a weak reference,
 * and addedToShownWorld recovers it if it has not been collected. It also derives the outer bounds
 * including the border, and the inner text area.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Insets;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyledDocument;

public class TextStuff extends RectangleStuff {
  public static final int INNER_MARGIN = 2;
  static final long serialVersionUID = -8899696799206201132L;

  private String _text;
  private transient StyledDocument document;
  /**
   * Set only while the stuff is out of the shown world, and cleared whenever the document is
   * reset.
   */
  private transient WeakReference docReference;

  public TextStuff(Graphic g) {
    super(g);
    setText("");
  }

  @Override
  public void created(StuffWorld world) {
    resetDocument();
    // Any change to the graphic's properties invalidates the cached document.
    getGraphic().getProperties().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        resetDocument();
      }
    });
  }

  public String getTypeIdentifier() {
    return "TEXT";
  }

  public String getText() {
    return _text;
  }

  public void setText(String s) {
    _text = s;
    resetDocument();
  }

  public StyledDocument getDocument() {
    return document;
  }

  public void setDocument(StyledDocument document) {
    this.document = document;
  }

  private void resetDocument() {
    // The weak reference is cleared too, so addedToShownWorld cannot restore a document built for
    // old text or properties.
    document = null;
    docReference = null;
  }

  public Stuff copy() {
    TextStuff textStuff = new TextStuff(getGraphic().copy());
    textStuff.setText(getText());
    return textStuff;
  }

  public Rectangle2D getFullBounds() {
    Graphic graphic = getGraphic();
    TextProperties textProperties =
      (TextProperties) graphic.getProperties();
    // The border straddles the outline, so half its width lies outside each side: bounds (10, 10,
    // 100, 50) with border 4 become (8, 8, 104, 54).
    float border = textProperties.getFinalWidth();
    Rectangle viewRect = graphic.getAbsoluteBounds();
    float width = (float) viewRect.width + border;
    float height = (float) viewRect.height + border;
    float x = (float) viewRect.x - border / 2;
    float y = (float) viewRect.y - border / 2;

    return new Rectangle2D.Float(x, y, width, height);
  }

  /**
   * Returns the bounds of the text area.
   * 
   * The returned Rectangle2D denotes an area inside the whiteboard. You may
   * have to transform the Rectangle2D before you call setSize() of a swing
   * component.
   */
  public Rectangle2D getTextBounds() {
    TextProperties textProperties =
      (TextProperties) getGraphic().getProperties();
    float border = textProperties.getFinalWidth();
    Insets insets = textProperties.getInsets();

    Rectangle viewRect = getGraphic().getAbsoluteBounds();

    // Subtracts both insets, the whole border and INNER_MARGIN on each side. With width 100, left
    // and right insets of 5 and border 4, this gives 100-5-5-4-4 = 82, starting at x 10+5+2+2 =
    // 19. A small rectangle can yield a negative size.
    double textWidth =
        viewRect.width - insets.right - insets.left - border - 2 * INNER_MARGIN;

    double textHeight =
        viewRect.height - insets.top - insets.bottom - border - 2 * INNER_MARGIN;

    double textX =
        viewRect.x
            + insets.left
            + border / 2f
            + INNER_MARGIN;

    double textY =
       viewRect.y
           + insets.top
           + border / 2f
           + INNER_MARGIN;

    return new Rectangle2D.Double(textX, textY, textWidth, textHeight);
  }

  public void addedToShownWorld() {
    // Recovery happens only if removedFromShownWorld stored a reference and nothing reset it
    // since. If the document was collected, it stays null.
    if (docReference!=null) {
      document = (StyledDocument) docReference.get();
      if (document==null) {
        docReference = null;
        Log.trace("Document GARBAGE COLLECTED");  
      } else {
        Log.trace("Recovered document from weak reference");
      }
    }
  }
  
  public void removedFromShownWorld() {
    Log.trace("STORE DOC IN WEAKREF");
    // Holds the document only weakly while hidden, so the garbage collector may reclaim it. The
    // document field is null until the stuff is re-added or the document is rebuilt.
    if(document != null) {
      docReference = new WeakReference(document);
    }
    document = null;    
  }
}
