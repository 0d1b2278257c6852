/*
 * Transfer handler for the whiteboard that registers importers for selections, text and images,
 * exports the shown world's selection as a StuffTransferable, and refuses imports unless the shown
 * world is the current one. Drop points are converted to unscaled whiteboard coordinates before
 * any importer sees them, and getInsertLocation supplies a centered position when there is no drop
 * point.
 */
package de.fendedor.ipsi.whiteboard.system;

import de.fendedor.ipsi.chatblocks2.materialview.ScalingUtilities;
import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WhiteboardTransferHandler extends TransferImportHandler {
  /**
   * Kept in a field so aspect handlers can be attached to the selection importer after
   * construction.
   */
  private SelectionImportHandler selectionImportHandler;

  public WhiteboardTransferHandler() {
    selectionImportHandler = new SelectionImportHandler();
    registerHandler(selectionImportHandler);
    registerHandler(new TextImportHandler());
    registerHandler(new ImageImportHandler());
  }
  
  public void registerAspectHandler(IImportAspectHandler aspectHandler) {
    selectionImportHandler.registerAspectHandler(aspectHandler);
  }

  protected void handleImport(ImportHandler handler, JComponent comp, Point location, Object data) {
    if (location != null) {
      // translate location from given source component to unscaled whiteboard component
      Whiteboard whiteboard = (Whiteboard)comp;
      Viewer viewer = whiteboard.getViewer();
      // Drop points arrive in the source component's coordinates; they are moved into the viewer's
      // space and then unscaled, so importers place content in whiteboard coordinates whatever the
      // zoom.
      Point transformedLocation = SwingUtilities.convertPoint(comp, location, viewer);
      Point unScaled = ScalingUtilities.getUnscaledPoint(transformedLocation, viewer);

      super.handleImport(handler, comp, unScaled, data);
    }
    else {
      // A null location is passed on unchanged; TextImportHandler then falls back to
      // getInsertLocation.
      super.handleImport(handler, comp, location, data);
    }
  }

  protected Transferable createTransferable(JComponent comp) {
    Whiteboard exportComp = (Whiteboard)comp;
    Selection toBeCopied = exportComp.getViewer().getShownWorld().getSelected();
    // An empty selection yields null, so nothing is exported.
    return (!toBeCopied.isEmpty()) ? new StuffTransferable(exportComp, toBeCopied) : null;
  }

  public boolean canImport(JComponent comp, DataFlavor[] flavors) {
    Whiteboard whiteboard = (Whiteboard)comp;
    // allow import only when the shown world is the current one
    if (whiteboard.getViewer().getShownWorld().isCurrent()) {
      return super.canImport(comp, flavors);
    }
    else {
      return false;
    }
  }
  
  /**
   * Returns a non-null location unchanged. For null, centers a width by height box in the viewer's
   * visible rectangle converted to unscaled coordinates, clamping each coordinate at 0. Example: a
   * visible area at (0,0) sized 400 by 300 and a 100 by 50 box give (150,125); a box 600 wide
   * would give x = -100, clamped to 0.
   */
  static Point getInsertLocation(Whiteboard whiteboard, Point location, int width, int height) {
    if (location == null) {
      Rectangle visibleViewerRectangle = whiteboard.getViewer().getVisibleRect();
      Rectangle2D targetArea = ScalingUtilities.getUnscaledRectangle(whiteboard.getViewer().getScale(), visibleViewerRectangle);
      location = new Point();
      location.setLocation(
          Math.max(targetArea.getX() + (targetArea.getWidth() - width) / 2.0, 0.0),
          Math.max(targetArea.getY() + (targetArea.getHeight() - height) / 2.0, 0.0));
    }
    return location;
  }

}
