/*
 * Imports a transferred Selection as copies of its stuff. handleImport copies each stuff,
 * recording maps in both directions, then passes the copy, the maps and a shared ImportOrder to
 * every registered aspect handler. A SelectionImportException from any handler stops the import
 * with a beep. Otherwise a non-empty copy is moved to the drop location, or offset by 10,10
 * without one. It is then ordered by the collected constraints and created through a single
 * CopyCommand.
 */
package de.fendedor.ipsi.whiteboard.system;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.TransferImportHandler;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.WhiteboardRenderer;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.operation.CopyCommand;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

class SelectionImportHandler implements TransferImportHandler.ImportHandler {


	/**
	 * Handlers are invoked from the last registered to the first, so registration order decides
	 * which handler sees the copy first.
	 */
	private List selectionImportHandlers = new ArrayList();

	public SelectionImportHandler() {
	}

	/***************************************************************************
	 * Registers an import handler for selections.
	 * 
	 * @param handler	The import handler.
	 */
	public void registerAspectHandler(IImportAspectHandler handler) {
		// Duplicates are not checked, so a handler registered twice runs twice.
		selectionImportHandlers.add(handler);
	}

	public boolean canImport(DataFlavor flavor) {

	 
		// The Selection class is resolved on first use and cached in selectionClass.
		return
			TransferImportHandler.isFlavorForClass(
					flavor,
					selectionClass == null ? (selectionClass = classForName("de.fendedor.ipsi.whiteboard.Selection")) : selectionClass);
	
	}

	public void handleImport(JComponent component, Point location, Object data) {

		Whiteboard board = (Whiteboard) component;
		Selection originalSelection = (Selection) data;
		Selection copySelection = new Selection();

		HashMap originalToCopyMap = new HashMap();
		HashMap copyToOriginalMap = new HashMap();
		
		StuffWorld world = board.getViewer().getWhiteboardModel().getCommandsHistory().getStuffWorld();
		
		Selection currentSelection = board.getViewer().getShownWorld().getSelected();
		
		ImportOrder importOrder = new ImportOrder();
		
		// Both maps are filled before any aspect handler runs, so handlers can look up stuffs from
		// either side.
		createCopy(originalSelection, copySelection, originalToCopyMap, copyToOriginalMap);
		
		// Aspect handlers run in reverse registration order; any failure aborts the import
		for (int i = selectionImportHandlers.size() - 1; i >= 0; i--) {

			IImportAspectHandler xmlAspectHandler = (IImportAspectHandler) selectionImportHandlers.get(i);
			try {
				xmlAspectHandler.handleImport(world, originalSelection, copySelection, originalToCopyMap, copyToOriginalMap,importOrder, currentSelection);
			} catch (SelectionImportException e) {
				Toolkit.getDefaultToolkit().beep();
				Log.debug("Import failed: " + e.getMessage() , e);
				// Returning here issues no command, so nothing from this import reaches the
				// whiteboard.
				return;
			}
		}
		
		// An empty copy, whether from an empty source or after the handlers ran, creates nothing.
		if (copySelection.isEmpty()) {
			return;
		}

		moveCopy(location, copySelection);
		
		List toBeCreated = prepareCreationList(copySelection,importOrder);

		CopyCommand command = new CopyCommand(toBeCreated);
		board.handleCommand(command);
	}

	private List prepareCreationList(Selection copySelection, ImportOrder importOrder) {
		
		List toBeCreated = new ArrayList();
		
		for (int i = 0; i < copySelection.size(); i++) {
			Stuff next = copySelection.get(i);
			toBeCreated.add(next);
		}
		
		// Unconstrained stuffs keep selection order; a constrained one is inserted before the
		// first already-placed stuff it must precede, following chains of constraints.
		toBeCreated = importOrder.order(toBeCreated);
		
		return toBeCreated;
	}

	private void moveCopy(Point location, Selection copySelection) {
		if (location != null) {
			Rectangle bound = WhiteboardRenderer.computeStuffBoundingBox(copySelection.stuffIterator());
			// Clamps the target so the bounding box fits the 600x400 window: a 200x100 box dropped
			// at (500,350) lands at (400,300), and a box wider than the window is pinned to x = 0.
			int x = Math.max(Math.min(location.x, Constants.VIEWER_WINDOW_SIZE.width - bound.width), 0);
			int y = Math.max(Math.min(location.y, Constants.VIEWER_WINDOW_SIZE.height - bound.height), 0);
			// The whole selection moves by the offset that brings its bounding box's top-left
			// corner to the clamped point.
			int dx = x - bound.x;
			int dy = y - bound.y;
			copySelection.move(dx, dy);
		}		
		else {
			// Without a drop location the copies only shift by 10 pixels on each axis from the
			// originals' positions.
			copySelection.move(10, 10);
		}
	}

	private void createCopy(Selection originalSelection,
			Selection copySelection, HashMap originalToCopyMap,
			HashMap copyToOriginalMap) {
		for (Iterator i = originalSelection.stuffIterator(); i.hasNext();) {

			Stuff original = (Stuff) i.next();
			// Each copy comes from Stuff.copy(); RectangleStuff, for one, wraps a copy of its
			// graphic.
			Stuff copy = original.copy();
			copySelection.add(copy);
			
			originalToCopyMap.put(original, copy);
			copyToOriginalMap.put(copy, original);
		}
	}
	
	static Class classForName(String name) {

		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {

			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(ex);
		}
	}

	/**
	 * Starts null and is filled by the first canImport call.
	 */
	static Class selectionClass;
}
