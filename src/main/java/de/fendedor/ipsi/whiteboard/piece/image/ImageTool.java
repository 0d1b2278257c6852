/*
 * Tool that adds an image piece. canBeUsed asks for an image file and keeps its name and bytes in
 * fields. A click through ImageManipulator then yields a graphic, which interpretManipulator wraps
 * in an ImageStuff, encodes against the world's image cache and returns as a CreateCommand.
 * canBeUsed must run first; without data, no command is made.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Displays a file dialog for the import of an image file.
 *
 */

public class ImageTool extends Tool {
  /**
   * Set by canBeUsed or by subclasses, and reused for every piece this tool creates until it is
   * replaced.
   */
  protected String _imgDescription;
  protected byte[] _imgData;

  public ImageTool() {
    super(false);
  }// constructor

  public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
    return new ImageManipulator(viewer);
  }// createManipulator

  public ToolToggleButton createToolButton() {
    return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.add.image"), this), Whiteboard.loadResString("tooltip.add.image"));
  }// createToolButton

  protected Cursor createDefaultCursor() {
	return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }// createDefaultCursor

  public Command interpretManipulator(Manipulator manipulator) {
    if (_imgData == null) {
      return null;
    }
    ImageManipulator graphicManipulator = (ImageManipulator)manipulator;
    Graphic g = graphicManipulator.getGraphic();
    ImageStuff stuff=new ImageStuff(g, _imgDescription, _imgData);
	ImageCache imageCache=graphicManipulator.getViewer().getWhiteboardModel().getCommandsHistory().getStuffWorld().getImageCache();
	// Either registers the bytes as a root or turns the new piece into a reference to an existing
	// piece with the same bytes.
	stuff.encodeData(imageCache);
    return new CreateCommand(stuff);
  }// interpretManipulator

  public boolean canBeUsed() {
    File imgFile=ImageUtilities.chooseImageFile();
    boolean somethingChoosen=(imgFile != null);
    if (somethingChoosen) {
      _imgDescription=imgFile.getName();
      _imgData=ImageUtilities.fileToByteArray(imgFile, this);
    } else {
      // no image choosen
      // -> activate default tool
      getButton().getToolBar().activateDefaultTool();
    }
    return somethingChoosen;
  }// canBeUsed

} // ImageTool
