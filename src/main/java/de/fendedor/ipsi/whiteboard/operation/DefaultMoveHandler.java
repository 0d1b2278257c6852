/*
 * Move handler that applies when the hit stuff is movable and the selection holds any movable
 * stuff. It drives the drag with a MoveManipulator and turns the finished drag into a MoveCommand
 * for the movable stuffs only.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;

import java.util.Iterator;

/**
 * The handler which produces and interprets manipulators for simple moving
 * stuff.
 */
public class DefaultMoveHandler
implements IMoveHandler
{
	public boolean canBeApplied(Selection selection,
								Stuff hitStuff)
	{
		return containsMovable(selection)
			&& hitStuff.isMovable();
	}

	private boolean containsMovable(Selection selection)
	{
		Iterator it = selection.stuffIterator();
		while (it.hasNext()) {
			Stuff stuff = (Stuff) it.next();
			if (stuff.isMovable()) {
				return true;
			}
		}
		return false;
	}
	
	public Manipulator createManipulator(Viewer viewer,
										 Selection selection,
										 Stuff hitStuff) 
	{
		return new MoveManipulator(viewer, selection);
	}

	public Command interpretManipulator(Manipulator manipulator)
	{
		MoveManipulator m = (MoveManipulator) manipulator;
		
		// The shift is the final position minus the original one; a drag from (10,10) to (15,12)
		// gives dx 5 and dy 2.
		int dx = m.getFinalX() - m.getOrigX();
		int dy = m.getFinalY() - m.getOrigY();

		Selection selection = m.getSelection();
		return checkMove(dx, dy, selection);
	}

	/**
	 * Create move command by given shifts to move the stuff from orig
	 * position to final position.
	 */
	private Command checkMove(int dx, int dy, Selection selection)
	{
		// A shift of at most 3 on both axes counts as no move and produces no command; in the
		// example above, dx 5 passes.
		if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
			Selection moveSelection = new Selection();
			Iterator it = selection.stuffIterator();
			while (it.hasNext()) {
				Stuff stuff = (Stuff) it.next();
				if (stuff.isMovable()) {
					moveSelection.add(stuff);
				}
			}
			if (!moveSelection.isEmpty()) {
				return new MoveCommand(moveSelection, dx, dy);
			}
		}
		// Null means no move, so callers must handle it.
		return null;
	}
}
