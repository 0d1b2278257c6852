/*
 * Places an image with a single click: the graphic starts with a copy of the viewer's current area
 * properties, press and drag do nothing, and release sets the graphic's first point to the mouse
 * position.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import de.fendedor.ipsi.whiteboard.AreaProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;

import java.awt.event.MouseEvent;

/**
 * ImageManipulator
 */

public class ImageManipulator extends GraphicManipulator {
  
  public ImageManipulator(Viewer viewer) {
    super(viewer);
    getGraphic().setProperties(new AreaProperties(viewer.getCurrentProperties()));
  }// constructor

  public void mousePressed(MouseEvent ev) {
  }

  public void mouseDragged(MouseEvent ev) {
  } 

  public void mouseReleased(MouseEvent ev) {
    getGraphic().setPoint1(ev.getX(), ev.getY());
  }
} // ImageManipulator
