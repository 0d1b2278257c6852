/*
 * Packages the whiteboard's selected stuffs for clipboard or drag transfer in up to three forms: a
 * copied Selection, a rendered RGB image and plain text. The constructor builds all three once, in
 * that order, from copies of the selected stuffs. getTransferDataFlavors lists flavors only for
 * the forms that are non-null, and getTransferData maps a requested flavor to the prepared object,
 * mostly by its representation class. The static flavor arrays and cached Class fields are shared
 * by all instances and filled in the static block or on first use.
 */
package de.fendedor.ipsi.whiteboard.system;

import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.WhiteboardRenderer;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuff;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class StuffTransferable implements Transferable {
  /**
   * Selection subclass that holds the copied stuffs; getStuffList returns the non-transient list
   * declared here rather than anything inherited.
   */
  static class TransferSelection extends Selection {
    static final long serialVersionUID = -7070020027990443398L;
    private List nonTransientStuffList = new ArrayList();
    
    public TransferSelection() {
      super();
    }

    /**
     * Starts empty and then adds every stuff of the given selection through the inherited addAll.
     */
    public TransferSelection(Selection selection) {
      this();
      addAll(selection);
    }
    
    public List getStuffList() {
      return nonTransientStuffList;
    }
  }

  /**
   * Flavor tables shared by all instances; each group is offered as one block, and only when its
   * matching form exists.
   */
  private static DataFlavor[] selectionFlavors;
  private static DataFlavor[] imageFlavors;
  private static DataFlavor[] textFlavors;

  private Selection toBeTransfered;
  private BufferedImage image;
  private String text;

  static {
    try {
      selectionFlavors = new DataFlavor[1];
      // The Selection class is looked up lazily and cached in selectionClass, the same field
      // getTransferData compares against.
      selectionFlavors[0] = TransferImportHandler.getDataFlavorForSerializableObjects(
          StuffTransferable.selectionClass == null ? 
              (selectionClass = classForName("de.fendedor.ipsi.whiteboard.Selection")) :
              StuffTransferable.selectionClass);

      imageFlavors = new DataFlavor[1];
      imageFlavors[0] = DataFlavor.imageFlavor;
      
      textFlavors = new DataFlavor[3];
      // The three text flavors expose the one text as a String, a Reader or a Unicode InputStream;
      // getTransferData builds a new Reader or stream for each request.
      textFlavors[0] = new DataFlavor("text/plain;class=java.lang.String");
      textFlavors[1] = new DataFlavor("text/plain;class=java.io.Reader");
      textFlavors[2] = new DataFlavor("text/plain;charset=unicode;class=java.io.InputStream");
    }
    catch (ClassNotFoundException cle) {
      System.err.println("error initializing javax.swing.plaf.basic.BasicTranserable");
    }
  }

  /**
   * Order matters: image and text are both derived from the copied selection, not the original, so
   * all three forms describe the same stuffs.
   */
  StuffTransferable(Whiteboard whiteboard, Selection originalSelection) {
    toBeTransfered = copyContent(whiteboard, originalSelection);
    image = createExportImage(whiteboard, toBeTransfered);
    text = getText(toBeTransfered);
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
   */
  public DataFlavor[] getTransferDataFlavors() {
    // toBeTransfered comes from copyContent, which always returns a selection, so the selection
    // flavor is listed first; image and text follow only if present. Example: for a mixed
    // selection text is null, giving 1 + 1 + 0 = 2 flavors.
    int nSelection = ((toBeTransfered != null) ? selectionFlavors.length : 0);
    int nImage = ((image != null) ? imageFlavors.length : 0);
    int nString = ((text != null) ? textFlavors.length : 0);
    int nFlavors = nImage + nSelection + nString;
    DataFlavor[] flavors = new DataFlavor[nFlavors];

    // fill in the array
    int nDone = 0;
    if (nSelection > 0) {
      nDone = installFlavors(selectionFlavors, flavors, nDone);
    }
    if (nImage > 0) {
      nDone = installFlavors(imageFlavors, flavors, nDone);
    }
    if (nString > 0) {
      nDone = installFlavors(textFlavors, flavors, nDone);
    }
    return flavors;
  }
  
  /**
   * Copies one flavor block into flavors starting at nDone and returns the next free index, so
   * successive calls pack the blocks end to end.
   */
  private int installFlavors(DataFlavor[] toBeInstalled, DataFlavor[] flavors, int nDone) {
    System.arraycopy(toBeInstalled, 0, flavors, nDone, toBeInstalled.length);
    nDone += toBeInstalled.length;
    return nDone;
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // Rebuilds the flavor list on each call and matches with DataFlavor.equals, so support follows
    // exactly what getTransferDataFlavors reports.
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      if (flavors[i].equals(flavor)) {
        return true;
      }
    }
    return false;
  }

  /* (non-Javadoc)
   * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // Tests run in this order and match on the flavor's representation class, except the image
    // case, which compares the whole flavor with DataFlavor.imageFlavor; a flavor matching none
    // ends in UnsupportedFlavorException.
    if (flavor.getRepresentationClass().equals(
        selectionClass == null ? 
            (selectionClass = classForName("de.fendedor.ipsi.whiteboard.Selection")) :
            selectionClass)) {
      return toBeTransfered;
    }
    else if (flavor.equals(DataFlavor.imageFlavor)) {
      return image;
    }
    else if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).equals(
        flavor.getRepresentationClass())) {
      return text;
    }
    else if ((readerClass == null ? (readerClass = classForName("java.io.Reader")) : readerClass).equals(
        flavor.getRepresentationClass())) {
      return new StringReader(text);
    }
    else if ((inputStreamClass == null ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass).equals(
        flavor.getRepresentationClass())) {
      return new StringBufferInputStream(text);
    }
    throw new UnsupportedFlavorException(flavor);
  }

  /**
   * Joins the stuffs' texts with line breaks, but gives null as soon as any stuff is not a
   * TextStuff, and also for an empty selection, so text flavors appear only for pure-text
   * selections. Example: texts "a" and "b" build "a\nb\n", trimmed to "a\nb".
   */
  private static String getText(Selection selection) {
    StringBuffer exportTextBuffer = new StringBuffer();
    for (Iterator iterator = selection.stuffIterator(); iterator.hasNext();) {
      Stuff stuff = (Stuff) iterator.next();
      if (!(stuff instanceof TextStuff)) {
        return null;
      }
      exportTextBuffer.append(((TextStuff)stuff).getText()).append('\n');
    }
    if (exportTextBuffer.length() > 0) {
      exportTextBuffer.setLength(exportTextBuffer.length() - 1); // remove last line break
      return exportTextBuffer.toString();
    }
    else {
      return null;
    }
  }

  /**
   * Renders the selection into an image exactly as large as its bounding box; the white fill is
   * needed because a new TYPE_INT_RGB image has no alpha and starts black.
   */
  private static BufferedImage createExportImage(Whiteboard whiteboard, Selection selection) {
    Iterator iterator = selection.stuffIterator();
    Rectangle boundingBox = WhiteboardRenderer.computeStuffBoundingBox(iterator);
    BufferedImage image = new BufferedImage(boundingBox.width, boundingBox.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = (Graphics2D)image.getGraphics();
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, boundingBox.width, boundingBox.height);
    AffineTransform scaleTransform = new AffineTransform();
    // Shifts drawing so the box's top-left lands on pixel (0,0). Example: a box at (100, 50) sized
    // 200 by 80 gives a 200 by 80 image, and a stuff at (100, 50) is drawn at its corner. A fresh
    // iterator is taken for rendering because the first one was handed to the bounding-box
    // computation.
    scaleTransform.translate(-boundingBox.x, -boundingBox.y);
    graphics.setTransform(scaleTransform);
    whiteboard.getViewer().renderStuffs(selection.stuffIterator(), graphics);
    return image;
  }

  /**
   * Copies each stuff and gives the copy the original's ID; a stuff whose copy, ID setting or add
   * throws is left out, so the result may hold fewer stuffs than the original.
   */
  private static Selection copyContent(Whiteboard whiteboard, Selection originalSelection) {
    Selection copiedSelection = new TransferSelection();
    for (Iterator iterator = originalSelection.stuffIterator(); iterator.hasNext();) {
      Stuff originalStuff = (Stuff)iterator.next();
      try {
        Stuff copy = originalStuff.copy();
        copy.setID(originalStuff.getID());
        copiedSelection.add(copy);
      }
      catch (Exception ex) {
      }
    }
    return copiedSelection;
  }
  
  /**
   * Class objects looked up by name on first use and cached in these fields.
   */
  static Class selectionClass = null;
  static Class stringClass = null;
  static Class readerClass = null;
  static Class inputStreamClass = null;
  /**
   * Loads a class by name, turning ClassNotFoundException into a NoClassDefFoundError with the
   * original as its cause, and passes any throwable on unchecked through rethrow.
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
  
  /**
   * Throws the given throwable through an unchecked generic cast, so checked exceptions pass
   * without a throws clause; the RuntimeException return type only lets callers write throw
   * rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
  
}
