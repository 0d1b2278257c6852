/*
 * Drags an outline of a selection with the mouse while the selection itself stays where it is. The
 * constructor builds the contour, gives it moving properties and registers it with the viewer. A
 * press records the start point. Each drag moves the contour by the distance since the previous
 * event. Release applies the last step and removes the contour from the viewer. Afterwards,
 * callers read the start and final points to get the total offset.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;

import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * Manipulator for dragging the move selection
 */
public class MoveManipulator extends GraphicManipulator {
  private Selection           selection;
  private Selection           selectionContour;
  private int              origX;
  private int              origY;
  private int              lastX, lastY;


  public MoveManipulator(Viewer viewer, Selection selection) {
    super(viewer);
    this.selection = selection;
    this.selectionContour = selection.createContour();

    for (Iterator i = selectionContour.stuffIterator(); i.hasNext();) {
      Stuff stuff = (Stuff)i.next();

      stuff.getGraphic().setProperties(MOVING_PROPERTIES);
    }

    viewer.setMovingStuff(selectionContour);
  }

  public Selection getSelection() {
    return selection;
  }

  /**
   * If the mouse button was pressed,
   * start the move operation.
   */
  public void mousePressed(MouseEvent ev) {
    origX = ev.getX();
    origY = ev.getY();
    lastX = origX;
    lastY = origY;
  }

  public void mouseDragged(MouseEvent ev) {
    int x = ev.getX();
    int y = ev.getY();
    // The step is taken from the last event, not from the start point, because the contour already
    // carries the earlier steps. With a press at x 10 and drags to 15 and 22, it moves 5 and then
    // 7, which is 12 in total.
    int dx = x - lastX;
    int dy = y - lastY;

    selectionContour.move(dx, dy);
    lastY = y;
    lastX = x;
    viewer.repaint();
  }

  public void mouseReleased(MouseEvent ev) {
    int dx = ev.getX() - lastX;
    int dy = ev.getY() - lastY;

    selectionContour.move(dx, dy);
    viewer.setMovingStuff(null);
    lastX = ev.getX();
    lastY = ev.getY();
  }

  /**
   * getFinalX minus getOrigX, and the same for y, gives the total distance dragged.
   */
  public int getOrigX() {
    return origX;
  }

  public int getOrigY() {
    return origY;
  }

  public int getFinalX() {
    return lastX;
  }

  public int getFinalY() {
    return lastY;
  }
}
