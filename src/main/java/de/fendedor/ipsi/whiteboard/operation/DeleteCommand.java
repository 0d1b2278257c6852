/*
 * Shared command that deletes a selection together with everything its removal takes with it.
 * checkPrecondition resolves the selection, removes it from the stuff world, and records the
 * returned side-effect deletions together with the selection. execute removes that combined set
 * from the shown world, and undo adds it back.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

/**
 * The command to handle deletion of selections of <tt>Stuff</tt>.
 */
public class DeleteCommand
extends AbstractSelectionCommand
{
    static final long serialVersionUID = 3434416410090381759L;

    /**
     * Transient and filled only by a successful checkPrecondition, which execute and undo need to
     * have run first.
     */
    private transient Selection _completeDeletedSelection;

    public DeleteCommand(Selection selection)
    {
        super(selection);
        setShared(true);
    }

    public void execute(ShownWorld shownWorld)
    {
        shownWorld.removeSelection(_completeDeletedSelection);
    }

    public void undo(ShownWorld shownWorld)
    {
        shownWorld.addSelection(_completeDeletedSelection);
    }

    public String toString()
    {
        return "DELETE " + getSelection().toString();
    }

    public boolean checkPrecondition(StuffWorld stuffWorld)
    {
        boolean selectionExists = super.checkPrecondition(stuffWorld);
        if (selectionExists) {
        
            // stuff removed as a side effect besides the selection itself
            Selection deletedBySideeffect =
                stuffWorld.removeSelection(getSelection());
        
            // Combining both sets lets undo restore the stuffs removed as a side effect as well as
            // the selection itself.
            _completeDeletedSelection =
                new Selection(deletedBySideeffect);
            _completeDeletedSelection.addAll(getSelection());
            return true;
        }
        else {
            return false;
        }
    }

    public String getShortDescription()
    {
        String userName = getOperatorHandle();
        String message = Whiteboard.loadResString("command.delete");
        message = StringUtilities.replacePlaceholder(message, '1', userName);
        return message;
    }
}
