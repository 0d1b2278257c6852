/*
 * Command that adds a fixed list of stuffs to the world as a copy and selects them for the user
 * who issued it. checkPrecondition must run first: it builds the selection, stamps each stuff with
 * the operator and timestamp, and adds it to the stuff world. execute then adds that selection to
 * the shown world, and undo removes it.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.model.ShownWorld;
import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The command for copying selections.
 */
public class CopyCommand
extends Command
implements ISelectionCommand
{
    static final long serialVersionUID = 5767217325458598325L;
    
    /**
     * Transient and rebuilt by checkPrecondition, so execute, undo and getSelection depend on that
     * call having run first.
     */
    private transient Selection _toBeCopied;
    private List _selectedStuffs;
  
    /**
     * Collects the stuff items of the given selection to be copied.
     */
    public CopyCommand(Selection selection)
    {
        _selectedStuffs = new ArrayList();
		     
        Iterator stfIt = selection.stuffIterator();
        while (stfIt.hasNext()) {
            Stuff stuff = (Stuff) stfIt.next();
            _selectedStuffs.add(stuff);
        }
    }
    
    /**
     * @param list a list of stuffs to add on in a new selection
     */ 
    public CopyCommand(List list)
    {
        // The given list is kept as it is, not copied.
        _selectedStuffs = list;
    }

    /**
     * Adds the copied selection and selects it for its operator. 
     */
    public void execute(ShownWorld shownWorld)
    {
        // add and select
        shownWorld.addSelection(_toBeCopied);
        // The selection changes only in the issuing operator's current shown world, so other users
        // keep their own selection.
        if (shownWorld.isCurrent() &&
            shownWorld.getOperatorID().equals(getOperatorID()))
        {
            shownWorld.setSelected(_toBeCopied);
        }
    }
  
    public void undo(ShownWorld shownWorld)
    {
        shownWorld.removeSelection(_toBeCopied);
    }

    public boolean checkPrecondition(StuffWorld stuffWorld)
    {
		_toBeCopied = new Selection();

        for (int i = 0; i < _selectedStuffs.size(); i++) {
            Stuff stuff = (Stuff) _selectedStuffs.get(i);
			_toBeCopied.add(stuff);
            stuff.setCreatorInfo(getOperatorID(), getTimeStamp());
            stuffWorld.addStuff(stuff);
		}
		// Always succeeds, even for an empty list.
		return true;
    }
  
    public Selection getSelection()
    {
        return _toBeCopied;
    }

    public String getShortDescription()
    {
        String userName = getOperatorHandle();
        String message = Whiteboard.loadResString("command.copy");
        message = StringUtilities.replacePlaceholder(message, '1', userName);
        return message;
    }
}
