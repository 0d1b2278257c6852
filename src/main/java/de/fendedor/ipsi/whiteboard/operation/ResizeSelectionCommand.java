/*
 * Resizes every resizable element of a selection by two scale factors about a fixed corner, as an
 * undoable command. The first execute records each resizable element's current bounds and scaled
 * bounds, keyed by element id. Later executes reuse these maps, so a redo applies the same bounds
 * again instead of scaling once more. Undo restores the saved bounds and lowers each internal
 * version. The maps and the filtered selection are transient, so only the corner and the factors
 * are serialized, and after deserialization the bounds are worked out from the elements as they
 * are at that time.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Command to resize a Selection
 */
public class ResizeSelectionCommand extends AbstractSelectionCommand {
  static final long       serialVersionUID           = 7073176009928139228L;
  /**
   * Keyed by getID rather than by the Stuff object.
   */
  private transient HashMap   oldBoundsMap      =  null;
  private transient HashMap   newBoundsMap      =  null;
  private transient Selection resizableSelection;
  private int                 fixedCorner;
  private double            scaleWidth;
  private double            scaleHeight;


  public ResizeSelectionCommand(Selection selection, int fixedCorner, double scaleWidth, double scaleHeight) {
    super(selection);

    this.fixedCorner = fixedCorner;
    this.scaleWidth = scaleWidth;
    this.scaleHeight = scaleHeight;
  }

  public void execute(ShownWorld shownWorld) {
    // init does nothing after the first run. A width of 100 at scale 2 therefore becomes 200 on
    // every execute, never 400.
    init();
    Iterator    stuffIterator = resizableSelection.stuffIterator();
    while (stuffIterator.hasNext()) {
      Stuff stuff = (Stuff)stuffIterator.next();
      Rectangle newBounds =
        (Rectangle)newBoundsMap.get(stuff.getID());
      stuff.resize(newBounds);
      stuff.incInternalVersion();
    }
  }

  public void undo(ShownWorld shownWorld) {
    // Relies on execute having run first, because only execute calls init to fill the selection
    // and maps.
    Iterator    stuffIterator = resizableSelection.stuffIterator();

    while (stuffIterator.hasNext()) {
      Stuff stuff = (Stuff)stuffIterator.next();
      Rectangle oldBounds =
        (Rectangle)oldBoundsMap.get(stuff.getID());
      stuff.resize(oldBounds);
      stuff.decInternalVersion();
    }
  }

  private void init() {
    if (resizableSelection == null) {
      resizableSelection = new Selection();
      newBoundsMap = new HashMap();
      oldBoundsMap = new HashMap();

      Iterator    iterator = getSelection().stuffIterator();

      while (iterator.hasNext()) {
        Stuff stuff = (Stuff)iterator.next();

        if (stuff.isResizable()) {
          resizableSelection.add(stuff);

          Rectangle bounds = stuff.getGraphic().getBounds();
          oldBoundsMap.put(stuff.getID(), bounds);
          Rectangle newBounds =
            computeNewBounds(bounds, fixedCorner,  // Graphic coordinate system is used
              scaleWidth, scaleHeight);
          newBoundsMap.put(stuff.getID(), newBounds);
        }
      }
    }
  }

  /**
   * HIT_W, HIT_NW_CORNER and HIT_SW_CORNER keep the left edge, and HIT_E, HIT_SE_CORNER and
   * HIT_NE_CORNER the right edge. HIT_N, HIT_NW_CORNER and HIT_NE_CORNER keep the top edge, and
   * HIT_S, HIT_SE_CORNER and HIT_SW_CORNER the bottom edge. Any other corner keeps x or y. A
   * negative old width or height swaps which edge is held. For example, (10,20,100,50) with
   * HIT_SE_CORNER and scale 2,2 gives (-90,-30,200,100), so the right edge stays at 110 and the
   * bottom at 70.
   */
  public static Rectangle computeNewBounds(Rectangle oldBounds,
      int fixedCorner,
      double scaleWidth,
      double scaleHeight) {
    double oldX = oldBounds.getX();
    double oldY = oldBounds.getY();
    double oldW = oldBounds.getWidth();
    double oldH = oldBounds.getHeight();
    // The new sizes are rounded before the origin is worked out, so the held edge lands exactly on
    // a whole coordinate.
    double newW = Math.round(oldW * scaleWidth);
    double newH = Math.round(oldH * scaleHeight);
    double newX, newY;

    if (fixedCorner == GeometricUtility.HIT_W || fixedCorner == GeometricUtility.HIT_NW_CORNER
        || fixedCorner == GeometricUtility.HIT_SW_CORNER) {
      newX = (oldW > 0) ? oldX : oldX - (newW - oldW);
    } else if (fixedCorner == GeometricUtility.HIT_E || fixedCorner == GeometricUtility.HIT_SE_CORNER
               || fixedCorner == GeometricUtility.HIT_NE_CORNER) {
      newX = (oldW < 0) ? oldX : oldX - (newW - oldW);
    } else {
      newX = oldX;
    }

    if (fixedCorner == GeometricUtility.HIT_N || fixedCorner == GeometricUtility.HIT_NW_CORNER
        || fixedCorner == GeometricUtility.HIT_NE_CORNER) {
      // With a negative height the held edge is y+height. For example, (110,70,-100,-50) with
      // HIT_NW_CORNER and scale 2 gives y 120 and height -100, so y+height stays 20. In the same
      // way x becomes 210 with width -200, keeping x+width at 10.
      newY = (oldH > 0) ? oldY : oldY + oldH - newH;
    } else if (fixedCorner == GeometricUtility.HIT_S || fixedCorner == GeometricUtility.HIT_SE_CORNER
               || fixedCorner == GeometricUtility.HIT_SW_CORNER) {
      newY = (oldH < 0) ? oldY : oldY + oldH - newH;
    } else {
      newY = oldY;
    }

    // The casts drop nothing, because the sizes are already rounded and the int inputs keep the
    // positions whole.
    return new Rectangle( (int)newX, (int)newY, (int)newW, (int)newH);
  }

  public String getShortDescription() {
    String  userName = getOperatorHandle();
    String  message = Whiteboard.loadResString("command.resize.selection");

    message = StringUtilities.replacePlaceholder(message, '1', userName);

    return message;
  }
}
