/*
 * Fixes up connectors in a copied selection during import: each copied connector is repointed at
 * the copies of the nodes it joined, or removed from the copy when either node was not part of the
 * original selection.
 */
package de.fendedor.ipsi.whiteboard.connector;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;
import de.fendedor.ipsi.whiteboard.system.IImportAspectHandler;
import de.fendedor.ipsi.whiteboard.system.ImportOrder;
import de.fendedor.ipsi.whiteboard.system.SelectionImportException;

import java.util.Map;

public class ConnectorImporter implements IImportAspectHandler {

	public void handleImport(StuffWorld stuffWorld, Selection originalSelection, Selection copySelection, Map originalToCopyMap, Map copyToOriginalMap, ImportOrder order, Selection currentSelection) throws SelectionImportException {

		//Update references in the selection.
		//Attention! Use a reverse iterator!
		for (int i = copySelection.size() - 1; i >= 0; i--) {
			final Stuff stuff = copySelection.get(i);
			if (stuff instanceof ConnectorStuff) {
				ConnectorStuff copyConnector = (ConnectorStuff) stuff;
				ConnectorStuff original = (ConnectorStuff) copyToOriginalMap.get(copyConnector);
				// Endpoints are looked up by ID among the originals, so both nodes must have been
				// selected for the connector to survive; copyToOriginalMap must hold every copied
				// connector.
				Stuff start = originalSelection.get(original.getStartSID());
				Stuff end = originalSelection.get(original.getEndSID());
				if ((start != null) && (end != null)) {
					//Update reference.
					Stuff copyStart = (Stuff) originalToCopyMap.get(start);
					Stuff copyEnd = (Stuff) originalToCopyMap.get(end);
					copyConnector.setStartNodeSID(copyStart.getID());
					copyConnector.setEndNodeSID(copyEnd.getID());
					//Request drawing order.
					order.before(copyStart, copyConnector);
					order.before(copyEnd, copyConnector);
				}
				else {
					//Remove connector stuff with dead references.
					copySelection.remove(copyConnector);
				}
			}
		}
	}
}
