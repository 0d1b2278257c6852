package de.fendedor.ipsi.whiteboard.system;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.util.Map;

/**
 * 
 * Interface for selection import aspect handlers.
 */
public interface IImportAspectHandler {

	/**
	 * Handles one part of a selection import
	 * 
	 * @param world
	 *            The world of the current whiteboard
	 * @param originalSelection
	 *            The original selection that should be imported
	 * @param copySelection
	 *            A copy of the selection, which is the part that should be
	 *            added to the whiteboard
	 * @param originalToCopyMap
	 *            Maps original stuffs to their copy in the selection
	 * @param copyToOriginalMap
	 *            Maps copied stuffs to their original in the original selection
	 * @throws SelectionImportException
	 *             On error
	 */
	void handleImport(StuffWorld world, Selection originalSelection,
			Selection copySelection, Map originalToCopyMap,
			Map copyToOriginalMap, ImportOrder importOrder,
			Selection currentSelection) throws SelectionImportException;
}
