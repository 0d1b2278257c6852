/*
 * Draws a TextStuff as its rectangle plus its text. Render lets the parent rectangle view draw
 * first, then paints the text on top with a reusable TextViewComponent.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleView;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.Collection;

/**
 * It is a Rectangle Viewer that can show a border that also output Text
 */
public class SimpleTextView extends RectangleView {
  private transient TextViewComponent _textBox;

  public SimpleTextView() {
    _textBox = new TextViewComponent();
  }

  public Component render(
    Stuff stuff,
    Graphics2D g2,
    boolean keepProperties,
    boolean isSelected,
    Collection awarenessInfos) {

    super.render(stuff, g2, keepProperties, isSelected, awarenessInfos);
    _textBox.paint(g2, stuff);
    // Returns null because the text is painted straight onto the graphics, not through a live
    // component.
    return null;
  }

  protected void drawAwareness(
    Graphics2D g2,
    Stuff stuff,
    Collection awarenessInfos) {
    // Awareness is drawn only when at least one entry exists.
    if (!awarenessInfos.isEmpty()) {
      super.drawAwareness(g2, stuff, awarenessInfos);
    }
  }
}
