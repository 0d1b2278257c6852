/*
 * Imports plain text dropped or pasted onto a whiteboard by opening a new text stuff in an editor
 * at the drop point. canImport accepts only text/plain flavors carrying a java.lang.String;
 * handleImport then sizes a text box for the string with the viewer's current text properties,
 * asks WhiteboardTransferHandler.getInsertLocation where to put it, and starts editing there.
 */
package de.fendedor.ipsi.whiteboard.system;

import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Insets;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuffEditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JComponent;

class TextImportHandler implements TransferImportHandler.ImportHandler {

  public boolean canImport(DataFlavor dataFlavor) {
    String primaryType = dataFlavor.getPrimaryType();
    String subType = dataFlavor.getSubType();
    Class representationClass = dataFlavor.getRepresentationClass();

    return primaryType.equals("text") && subType.equals("plain") && representationClass.equals(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
  }

  public void handleImport(JComponent component, Point location, Object data) {
    Whiteboard whiteboard = (Whiteboard) component;
    String text = (String)data;
    // Null or empty text starts nothing.
    if (text != null && text.length() > 0) {
      startNewTextStuffEditing(text, whiteboard, location);
    }
  }

  private void startNewTextStuffEditing(String text, Whiteboard whiteboard, Point location) {
    Graphic g = new Graphic();

    Viewer viewer = whiteboard.getViewer();

    // The new text takes the viewer's current properties, so their font governs the measured size.
    TextProperties properties = new TextProperties(viewer.getCurrentProperties());
    g.setProperties(properties);

    Dimension size;
    try {
      // Box size is the measured text plus the left, right, top and bottom margins; any failure
      // while measuring falls back to 10 by 10 so the import still goes ahead.
      size = TextStuffEditor.getTextboxSize(whiteboard.getGraphics(), text, properties.getFont());
      Insets margins = TextStuffEditor.getTextMargins(properties);
      size.width += margins.left + margins.right;
      size.height += margins.top + margins.bottom;
    }
    catch (Exception e) {
      e.printStackTrace();
      size = new Dimension(10, 10);
    }
    // With a null location, for example a paste without a drop point, this centers the box in the
    // visible area; otherwise the given point is kept.
    location = WhiteboardTransferHandler.getInsertLocation(whiteboard, location, size.width, size.height);
    g.setPoint1(location.x, location.y);
    g.setSize(0, 0);

    TextStuff textStuff = new TextStuff(g);
    textStuff.setText(text);

    TextStuffEditor editor = new TextStuffEditor(true);
    whiteboard.startEditing(editor, textStuff);
  }
  
  static Class stringClass = null;
  /**
   * Same lazy lookup as in StuffTransferable: ClassNotFoundException becomes a
   * NoClassDefFoundError, rethrown unchecked.
   */
  static Class classForName(String className) {
    try {
      try {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
    }
    catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
}
