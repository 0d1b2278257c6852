/*
 * Tool that places a formula item on the whiteboard. createManipulator records the viewer and
 * returns a TextManipulator. When the gesture is interpreted, the manipulator's graphic is wrapped
 * in a new MathExprStuff, and the Whiteboard that contains the viewer opens the shared editor on
 * it. The viewer field links these two calls, so createManipulator must run before
 * interpretManipulator.
 */
package de.fendedor.ipsi.whiteboard.sketch.mathExpr;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.StuffEditor;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.piece.text.TextManipulator;
import de.fendedor.ipsi.whiteboard.piece.text.TextStuffEditor;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MathExprTool extends Tool {
    
    private Viewer viewer;
    
	/**
	 * One editor instance, reused for every formula this tool starts editing.
	 */
	private TextStuffEditor fixedSizeTextEditor = new TextStuffEditor(true);
	
	public MathExprTool() {
		super(false);
	}
	
   public Manipulator createManipulator(MouseEvent event, Viewer viewer) {
	   this.viewer = viewer;
	   return new TextManipulator(viewer);
   }

   public de.fendedor.ipsi.whiteboard.tools.ToolToggleButton createToolButton() {
      return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.add.text.box"), this),Whiteboard.loadResString("tooltip.add.text.box"));
   }   
   
	protected Cursor createDefaultCursor() {
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}
	   

	/**
	 * Returns null because the outcome is an editing session rather than a command; the cast
	 * requires the manipulator to be a GraphicManipulator.
	 */
	public Command interpretManipulator(Manipulator manipulator) {
		Graphic graphic = ((GraphicManipulator)manipulator).getGraphic();
		startNewTextStuffEditing(graphic);
		return null;
	}
	   
   private void startNewTextStuffEditing(Graphic graphic) {
	   MathExprStuff textStuff = new MathExprStuff(graphic);
	   StuffEditor editor = fixedSizeTextEditor;
	   // Walks up the Swing hierarchy from the viewer to the enclosing Whiteboard. The Class
	   // object is looked up on first use and cached in whiteboardClass.
	   Whiteboard whiteboard = (Whiteboard) SwingUtilities.getAncestorOfClass(whiteboardClass == null ? (whiteboardClass = classForName("de.fendedor.ipsi.whiteboard.Whiteboard")) : whiteboardClass, viewer);
	   whiteboard.startEditing(editor, textStuff);
	}
	
	static Class whiteboardClass;
	
	/**
	 * A missing class becomes a NoClassDefFoundError that keeps the ClassNotFoundException as its
	 * cause.
	 */
	static Class classForName(String clazzName) {
	    try {
	        return Class.forName(clazzName);
	    } catch (ClassNotFoundException cnfe) {
	        NoClassDefFoundError nfde = new NoClassDefFoundError();
	        nfde.initCause(cnfe);
	        throw nfde;
	    }
	}

}
