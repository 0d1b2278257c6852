/*
 * Lets the user drag a dashed rubber-band rectangle in the viewer and turns the result into a new
 * selection. A press anchors the band at the mouse point and gives it to the viewer as the shape
 * being created. Each drag moves its opposite corner. Release reads the band's absolute bounds,
 * computes the selection and removes the band. A band no larger than 1 by 1 counts as a click and
 * takes every element hit at that point, while a larger band takes the includable elements lying
 * wholly inside it. getSelection returns null until the first release.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.UserSelection;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * Include (= select) operation with rectangular rubberband that includes
 * only the Stuffs fully inside the band.
 */
public class IncludeManipulator extends GraphicManipulator {
  private Selection newSelection;
  /**
   * Created once in the constructor and reused for every drag; each press resets its position and
   * size.
   */
  private RectangleStuff rubberBand;


  public IncludeManipulator(Viewer viewer) {
    super(viewer);

    Graphic graphic = new Graphic();
    OutlineProperties properties = new OutlineProperties();
    properties.setDashs(new float[] { 5.0f });
    properties.setWidth(1.0f);
    properties.setForegroundColor(Color.black);
    graphic.setProperties(properties);

    rubberBand = new RectangleStuff(graphic);
  }

  public Selection getSelection() {
    return newSelection;
  }

  /**
   * If the mouse button was pressed,
   * remember the absolute start point
   * to draw the point.
   */
  public void mousePressed(MouseEvent ev) {
    rubberBand.getGraphic().setPoint1(ev.getX(), ev.getY());
    // Resets the size so the band from the previous drag does not show. A release with no drag in
    // between leaves a 0 by 0 frame, which evalSelectedObjects treats as a click.
    rubberBand.getGraphic().setSize(0, 0);
    getViewer().setCurrentlyCreating(rubberBand);
    getViewer().repaint();
  }

  public void mouseDragged(MouseEvent ev) {
    rubberBand.getGraphic().setPoint2(ev.getX(), ev.getY());
    getViewer().repaint();
  }

  public void mouseReleased(MouseEvent ev) {
    Rectangle frame = rubberBand.getGraphic().getAbsoluteBounds();
    // SelectTool.selectionAdd reads the release event and decides whether the captured elements
    // are merged with the current selection or replace it.
    evalSelectedObjects(SelectTool.selectionAdd(ev), frame);
    getViewer().setCurrentlyCreating(null);
    getViewer().repaint();
  }

  /**
   * If the world's stuff list changes while it is being walked, the
   * ConcurrentModificationException makes the whole evaluation start again with a fresh Selection.
   * newSelection is assigned only when a pass finishes.
   */
  private void evalSelectedObjects(boolean addSelected, Rectangle frame) {
    try {
      Selection capturedStuffs = new Selection();

      // A simple click (no real rectangle) selects the elements hit at that point
      if (frame.getWidth() <= 1.0 && frame.getHeight() <= 1.0) {
        List stuffList = viewer.getShownWorld().getStuffList();
        int x = frame.x;
        int y = frame.y;

        // A click ignores isIncludable and takes every element whose endpoint lies within
        // AbstractSearcher.THREASHOLD of the point or whose shape is hit there.
        for (int i = stuffList.size() - 1; i >= 0; i--) {
          Stuff s = (Stuff)stuffList.get(i);

          if ((s.hitEndpoint(x, y, AbstractSearcher.THREASHOLD) != 0) || (s.hitBy(x, y))) {
            capturedStuffs.add(s);
          }
        }
      } else {
        Iterator i = viewer.getShownWorld().getStuffList().iterator();

        while (i.hasNext()) {
          Stuff s = (Stuff)i.next();

          if (s.isIncludable()) {
            Graphic graphic = s.getGraphic();

            // Requires full enclosure, so an element only partly covered by the band is skipped.
            if (frame.contains(graphic.getAbsoluteBounds())) {
              capturedStuffs.add(s);
            }
          }
        }

      }

      // Merging works as a toggle. With current {A,B} and captured {B,C}, A is added and B is
      // removed, which gives {C,A}.
      if (addSelected) {
        UserSelection currentSelection = viewer.getShownWorld().getSelected();
        Iterator    currentSelectionIterator = currentSelection.stuffIterator();

        while (currentSelectionIterator.hasNext()) {
          Stuff currentlySelected = (Stuff)currentSelectionIterator.next();

          if (capturedStuffs.contains(currentlySelected)) { // Selection already contains the element -> Deselect, as we tried to add it to the selection
            capturedStuffs.remove(currentlySelected);
          } else { // Add all previously selected elements to the final selection
            capturedStuffs.add(currentlySelected);
          }
        }
      }

      newSelection = capturedStuffs;
    } catch (ConcurrentModificationException e) {
      Log.debug(e.getMessage() + " when selecting stuffs --> do it again");
      evalSelectedObjects(addSelected, frame);
    }
  }
}
