/*
 * Prepares the rectangle manipulator for text. It gives the graphic text properties copied from
 * the viewer's current properties, with the text colour set to black.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleManipulator;

import java.awt.Color;

/**
 * A manipulator for manipulating a TextStuff e.g. resizing.
 *  
 */
public class TextManipulator extends RectangleManipulator {

  public TextManipulator(Viewer viewer) {
    super(viewer);
    TextProperties properties =
      new TextProperties(viewer.getCurrentProperties());
    getGraphic().setProperties(properties);
    properties.setTextColor(Color.BLACK);
  }

}
