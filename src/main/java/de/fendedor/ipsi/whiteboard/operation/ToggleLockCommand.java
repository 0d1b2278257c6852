/*
 * Flips the lock state of each lockable item in the selection by setting fixed to the opposite of
 * isLocked. Undo runs the same flip, which restores each item as long as canBeLocked and the lock
 * state do not change between the two calls.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;

import java.util.Iterator;

public class ToggleLockCommand
extends AbstractSelectionCommand
{
	static final long serialVersionUID = -3946057373832716738L;

	public ToggleLockCommand (Selection selection)
	{
		super (selection);
	}

	public void execute (ShownWorld shownWorld)
	{
		toggleFixation ();
	}

	private void toggleFixation ()
	{
		Iterator iterator = getSelection ().stuffIterator ();
		while (iterator.hasNext ())
		{
			Stuff stuff = (Stuff)iterator.next ();
			if (stuff.canBeLocked ())
			{
				stuff.setFixed (!stuff.isLocked ());
			}
		}
	}

	public void undo (ShownWorld shownWorld)
	{
		toggleFixation ();
	}

	public String getShortDescription ()
	{
		String userName = getOperatorHandle ();
		String message = Whiteboard.loadResString ("command.toggle.lock");
		// Fills placeholder 1 of the resource text with the operator handle.
		message = StringUtilities.replacePlaceholder (message, '1', userName);
		return message;
	}
}
