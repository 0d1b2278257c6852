/*
 * Applies a property change to the selection in the current world only. It updates the viewer's
 * current properties, collects the selected items whose graphic properties differ from the new
 * ones, and returns a ChangeGraphicsCommand for just those items for the caller to run. When none
 * differ, it updates the open editor's item directly and returns null.
 */
package de.fendedor.ipsi.whiteboard.operation.graphic;

import de.fendedor.ipsi.whiteboard.OutlineProperties;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.StuffEditor;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.ChangeGraphicsCommand;

import java.util.Iterator;

public class AttributeChangeHandler
{
	private Whiteboard whiteboard;
	private Viewer viewer;

	public AttributeChangeHandler (Whiteboard whiteboard)
	{
		this.whiteboard = whiteboard;
		this.viewer = this.whiteboard.getViewer();
	}

	public ChangeGraphicsCommand handleSelection (OutlineProperties newProperties)
	{
		// A world that is not current gets neither a properties update nor a command.
		if (!viewer.getShownWorld ().isCurrent ())
		{
			return null;
		}
		
		viewer.updateProperties (newProperties);
		
		Selection selection = viewer.getShownWorld ().getSelected ();
		Selection attributeChangeSelection = new Selection();

		Iterator iterator = selection.stuffIterator ();
		while (iterator.hasNext ())
		{
			Stuff stuff = (Stuff)iterator.next ();
			OutlineProperties stuffProperties = stuff.getGraphic ().getProperties ();
			// Items that already carry the new values are left out, so the command touches only
			// real changes.
			if (stuffProperties.hasNewProperties(newProperties))
			{
				attributeChangeSelection.add(stuff);
			}
		}
		
		if (!attributeChangeSelection.isEmpty()) {
			return new ChangeGraphicsCommand (attributeChangeSelection, newProperties);
		} else {
			StuffEditor currentEditor = whiteboard.getCurrentEditor();
			if (currentEditor != null) {
				currentEditor.getStuff().getGraphic().getProperties().update(newProperties);
			}
		}
		
		return null;
	}
}
