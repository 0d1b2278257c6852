/*
 * Base for commands that act on a Selection of stuffs. checkPrecondition resolves the selection
 * against the stuff world and rejects an empty result. Subclasses raise or lower the internal
 * version of each selected stuff around their changes.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.util.Iterator;

/**
 * The super class of all commands which handle selections of <tt>Stuff</tt>.
 */

public abstract class AbstractSelectionCommand
extends Command
implements ISelectionCommand
{
    static final long serialVersionUID = -4614239819468750833L;

    private Selection _selection;

    public AbstractSelectionCommand(Selection selection)
    {
        _selection = selection;
    }

    public Selection getSelection()
    {
        return _selection;
    }

    public boolean checkPrecondition(StuffWorld stuffWorld)
    {
        // Resolving runs before the emptiness test, so emptiness is judged on the selection as
        // resolved against this stuff world.
        _selection.resolve(stuffWorld);
        return !_selection.isEmpty();
    }
	
    protected void incInternalVersions(Selection selection)
    {
        Iterator iterator = selection.stuffIterator();
        while (iterator.hasNext()) {
            Stuff stuff = (Stuff) iterator.next();
            stuff.incInternalVersion();
        }
    }

    /**
     * Counterpart of incInternalVersions, so an undo can reverse the increments made by the same
     * selection.
     */
    protected void decInternalVersions(Selection selection)
    {
        Iterator iterator = selection.stuffIterator();
        while (iterator.hasNext()) {
            Stuff stuff = (Stuff) iterator.next();
            stuff.decInternalVersion();
        }
    }
}
