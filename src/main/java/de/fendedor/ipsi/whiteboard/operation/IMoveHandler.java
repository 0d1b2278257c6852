/*
 * Contract for move handling: canBeApplied decides whether a handler fits the selection and the
 * hit stuff, createManipulator builds the drag tool, and interpretManipulator turns the finished
 * manipulator into a command.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;

public interface IMoveHandler
{
    public boolean canBeApplied(Selection selection, Stuff hitStuff);
  
    public Manipulator createManipulator(Viewer viewer,
										 Selection selection,
										 Stuff hitStuff);
    
    public Command interpretManipulator(Manipulator m);
}
