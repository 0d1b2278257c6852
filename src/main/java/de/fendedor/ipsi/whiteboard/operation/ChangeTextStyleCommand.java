/*
 * Selection command whose execute and undo do nothing, so running it only passes the base
 * precondition check on the selection.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;

public class ChangeTextStyleCommand
extends AbstractSelectionCommand
{
    public ChangeTextStyleCommand(Selection selection)
    {
        super(selection);
    }

    public void execute(ShownWorld shownWorld) { }

    public void undo(ShownWorld shownWorld) { }
}
