/*
 * Drives a resize drag of a whole selection from the handle hit on one element. The hit mode
 * chooses a fixed corner. On press, the hit element's absolute bounds give the fixed point, the
 * signs and the reference size, and a contour of the selection is built with each contour
 * element's starting bounds saved. Each drag and the release turn the mouse position into x and y
 * scale factors and resize every contour element from its saved bounds through
 * ResizeSelectionCommand.computeNewBounds. createCommand then turns the final factors into a
 * command on the resizable elements, or null when the change is small. mousePressed must come
 * before the other mouse calls, since it fills the shared state.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.sketch.LinearScalingUtilities;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Manipulator for resizing Stuff in background.
 */
public class ResizeManipulator extends GraphicManipulator {
  /**
   * Maps each contour element to its bounds at press time. Every update scales from these, so
   * factors never compound across drag events.
   */
  private HashMap     originalBounds;
  private Stuff       hitStuff;
  private int         hitMode;
  private int         fixedCorner;
  private int         signX, signY;
  private Selection   selection;
  private Selection   selectionContour;
  private int         fixedX;
  private int         fixedY;
  /**
   * Size of the hit element's absolute bounds, used as the denominator of every scale factor.
   */
  private double      oldWidth;
  private double      oldHeight;
  private double      scaleX;
  private double      scaleY;


  public ResizeManipulator(Viewer viewer, Selection selection, Stuff hitStuff, int hitMode) {
    super(viewer);

    this.hitStuff = hitStuff;
    this.hitMode = hitMode;
    // The fixed corner depends only on the hit mode, so it is computed once for the manipulator's
    // whole lifetime.
    fixedCorner = GeometricUtility.getFixedCorner(hitMode);
    this.selection = selection;
  }

// --------- transform all elements in selection ---------------

  /**
   * Collect all startpoints and the selectionContour for
   * transformation.
   */
  public void mousePressed(MouseEvent ev) {
    Rectangle b = hitStuff.getGraphic().getAbsoluteBounds();
    oldWidth = b.width;
    oldHeight = b.height;

    // For each fixed corner, this records the point that stays put and a sign per axis. The sign
    // is -1 where the fixed point is on the right or bottom edge, so dragging away from it gives a
    // positive scale. For example, with bounds (0,0,100,50) and HIT_SE_CORNER, a mouse x of -100
    // gives (-100-100)/100 = -2, times -1 = 2. HIT_N and HIT_W behave like HIT_NW_CORNER, HIT_S like
    // HIT_SW_CORNER, and HIT_E like HIT_NE_CORNER. Any other value leaves the fixed point and signs
    // unchanged, which is zero on the first press, so both scales become 0.
    switch (fixedCorner) {
      case GeometricUtility.HIT_NW_CORNER:
        fixedX = b.x;
        fixedY = b.y;
        signX = 1;
        signY = 1;
        break;

      case GeometricUtility.HIT_NE_CORNER:
        fixedX = b.x + b.width;
        fixedY = b.y;
        signX = -1;
        signY = 1;
        break;

      case GeometricUtility.HIT_SW_CORNER:
        fixedX = b.x;
        fixedY = b.y + b.height;
        signX = 1;
        signY = -1;
        break;

      case GeometricUtility.HIT_SE_CORNER:
        fixedX = b.x + b.width;
        fixedY = b.y + b.height;
        signX = -1;
        signY = -1;
        break;

      case GeometricUtility.HIT_N:
        fixedX = b.x;
        fixedY = b.y;
        signX = 1;
        signY = 1;
        break;

      case GeometricUtility.HIT_W:
        fixedX = b.x;
        fixedY = b.y;
        signX = 1;
        signY = 1;
        break;

      case GeometricUtility.HIT_S:
        fixedX = b.x;
        fixedY = b.y + b.height;
        signX = 1;
        signY = -1;
        break;

      case GeometricUtility.HIT_E:
        fixedX = b.x + b.width;
        fixedY = b.y;
        signX = -1;
        signY = 1;
        break;
    }

    // The contour is rebuilt on every press, so it matches the selection as it is at that moment.
    selectionContour = selection.createContour();

    Iterator    iterator = selectionContour.stuffIterator();
    originalBounds = new HashMap();
    while (iterator.hasNext()) {
      Stuff stuff = (Stuff)iterator.next();

      stuff.getGraphic().setProperties(MOVING_PROPERTIES);
      originalBounds.put(stuff, stuff.getGraphic().getBounds());
    }

    viewer.setMovingStuff(selectionContour);
    viewer.repaint();
  }

  public void mouseDragged(MouseEvent ev) {
    updateBounds(ev.getX(), ev.getY(), LinearScalingUtilities.isShiftPressed(ev));
    viewer.repaint();
  }

  private void updateBounds(int x_Mouse, int y_Mouse, boolean linearScaling) {
    // With shift held, both axes share one factor. If the height is zero, the factor comes from x
    // alone; if the width is zero, from y alone. Otherwise the larger magnitude wins and each axis
    // keeps its own sign. For example, sX 1.5 and sY -0.5 give scaleX 1.5 and scaleY -1.5.
    if (linearScaling) { // keep aspect-ratio
      if (oldHeight == 0) {
        double scalingFactor =
          (x_Mouse - fixedX) / oldWidth;
        scaleY = scalingFactor;
        scaleX = scalingFactor;
      } else if (oldWidth == 0) {
        double scalingFactor =
          (y_Mouse - fixedY) / oldHeight;
        scaleY = scalingFactor;
        scaleX = scalingFactor;
      } else {
        double sX = (x_Mouse - fixedX) / oldWidth;
        double sY = (y_Mouse - fixedY) / oldHeight;
        double scalingFactor = Math.abs(Math.abs(sX) < Math.abs(sY) ? sY : sX);
        scaleX = (sX < 0) ? -scalingFactor : scalingFactor;
        scaleY = (sY < 0) ? -scalingFactor : scalingFactor;
      }
    } else {
      scaleX = (x_Mouse - fixedX) / oldWidth;
      scaleY = (y_Mouse - fixedY) / oldHeight;
    }
    scaleX = signX * scaleX;
    scaleY = signY * scaleY;
    scaleContour();
  }

  private void scaleContour() {
    Iterator    iterator = selectionContour.stuffIterator();

    while (iterator.hasNext()) {
      Stuff stuff = (Stuff)iterator.next();
      Rectangle oldBounds =
        (Rectangle)originalBounds.get(stuff);
      Rectangle newBounds =
        ResizeSelectionCommand.computeNewBounds(oldBounds,
          fixedCorner,
          scaleX, scaleY);
      stuff.resize(newBounds);
    }
  }

  public void mouseReleased(MouseEvent ev) {
    updateBounds(ev.getX(), ev.getY(), LinearScalingUtilities.isShiftPressed(ev));
    // Only the contour is removed here; scaleX and scaleY stay as they are for createCommand.
    viewer.setMovingStuff(null);
    viewer.repaint();
  }

  // --------- prepare Operations ------------

  public int getFixedCorner() {
    return fixedCorner;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  public Command createCommand() {
    // Multiplying by the sign again undoes the sign applied in updateBounds and gives the hit
    // element's new size. A command is made only if either size changes by more than 3. For
    // example, width 100 at scale 1.02 gives 102, a change of 2, which is ignored if the height
    // also moves by 3 or less.
    int newWidth = (int)Math.round(signX * scaleX * oldWidth);
    int newHeight = (int)Math.round(signY * scaleY * oldHeight);

    if (Math.abs(newWidth - oldWidth) > 3 ||
        Math.abs(newHeight - oldHeight) > 3) {
      Selection resizableSelection = getResizableSelection();

      if (resizableSelection.isEmpty()) {
        return null;
      } else {
        // The command gets only the resizable elements, but it uses the factors measured on the
        // hit element.
        return new ResizeSelectionCommand(resizableSelection,
          fixedCorner, scaleX, scaleY);
      }
    } else {
      return null;
    }
  }

  /**
   * Filters the original selection, not the contour, so the command acts on the real elements.
   */
  private Selection getResizableSelection() {
    Selection  resizable = new Selection();
    Iterator    iterator = selection.stuffIterator();

    while (iterator.hasNext()) {
      Stuff stuff = (Stuff)iterator.next();

      if (stuff.isResizable()) {
        resizable.add(stuff);
      }
    }

    return resizable;
  }

}
