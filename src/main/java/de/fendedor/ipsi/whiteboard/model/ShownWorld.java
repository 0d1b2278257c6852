/*
 * Holds the stuffs visible at one reconstructed version, together with the user's selection and an
 * awareness model reference. doCommand and undoCommand let a command change this world, step the
 * version counter up or down, and then notify change listeners with one reusable ChangeEvent.
 * VersionReconstructor drives these calls and records the last processed command here for
 * animation. The version range model is only stored and handed out.
 */
package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.utils.ChangeEventMulticaster;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.UserSelection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The world as shown to the user at a specific version.
 */
public class ShownWorld
{
    private Object operatorID;

    private ChangeEventMulticaster eventMulticaster;
    private int version;
    private boolean isCurrent;
    private UserSelection userSelection;
    private BoundedRangeModel versionModel; // info about the maximum version etc.
    private Command lastCommand;    //last command processed -> for animation
    private IAwarenessModel awarenessModel;

    private ArrayList stuffList;

    public ShownWorld(BoundedRangeModel versionModel)
    {
        eventMulticaster = new ChangeEventMulticaster();

        this.versionModel = versionModel;

        version = 0;
        isCurrent = true;
        userSelection = new UserSelection();
        stuffList = new ArrayList();

        // Every notification reuses this single event, whose source is this world.
        eventMulticaster.setReusableEvent(new ChangeEvent(this));
    }

    public IAwarenessModel getAwarenessModel()
    {
        return awarenessModel;
    }

    public void setAwarenessModel(IAwarenessModel awarenessModel)
    {
        this.awarenessModel = awarenessModel;
    }

    public BoundedRangeModel getVersionModel()
    {
        return versionModel;
    }

    /**
     * A duplicate is logged with a stack trace but still added, so the list can hold the same
     * stuff twice; the stuff is told afterwards that it was added.
     */
    public void addStuff(Stuff _stuff)
    {
        if (stuffList.contains(_stuff))
        {
            Log.debug("This stuff is already existent: " + _stuff, new Exception());
        }
        stuffList.add(_stuff);

        _stuff.addedToShownWorld();
    }

    /**
     * Linear search by ID; unlike StuffWorld.getStuff, a missing ID throws NoSuchElementException
     * instead of returning null.
     */
    public Stuff getStuff(String _id)
    {
        for (int i = 0; i < stuffList.size(); i++)
        {
            Stuff stuff = (Stuff)stuffList.get(i);

            if (stuff.getID().equals(_id))
                return stuff;
        }

        throw new NoSuchElementException("No such stuff with id=" + _id);
    }

    public void addSelection(Selection _selection)
    {
        for (Iterator iterator = _selection.stuffIterator(); iterator.hasNext();)
        {
            Stuff stuff = (Stuff)iterator.next();

            addStuff(stuff);
        }
    }

    public void removeSelection(Selection _selection)
    {
        // Removal walks the selection in reverse, the opposite of the order addSelection uses.
        for (Iterator iterator = _selection.getReverseStuffIterator(); iterator.hasNext();)
        {
            Stuff stuff = (Stuff)iterator.next();

            removeStuff(stuff);
        }
    }

    public void addChangeListener(ChangeListener _listener)
    {
        eventMulticaster.addChangeListener(_listener);
    }

    public void removeChangeListener(ChangeListener _listener)
    {
        eventMulticaster.removeChangeListener(_listener);
    }

    public void removeStuff(Stuff _stuff)
    {
        // List.remove drops only the first equal element, so a stuff added twice stays once and is
        // then logged below.
        stuffList.remove(_stuff);

        _stuff.removedFromShownWorld();

        if (stuffList.contains(_stuff))
        {
            Log.debug("The stuff was deleted, but is still here: " + _stuff, new Exception());
        }
    }

    public List getStuffList()
    {
        // Returns the live list, so callers see and can change the world's contents directly.
        return stuffList;
    }

    public Object getOperatorID()
    {
        return operatorID;
    }

    public void setOperatorID(Object operatorID)
    {
        this.operatorID = operatorID;
    }

    public int getVersion()
    {
        return version;
    }

    public void incVersion()
    {
        version++;
    }

    public void decVersion()
    {
        version--;
    }

    public boolean isCurrent()
    {
        return isCurrent;
    }

    public void setCurrent(boolean current)
    {
        isCurrent = current;
    }

    public UserSelection getSelected()
    {
        return userSelection;
    }

    public void setSelected(Stuff selectedStuff)
    {
        // Replaces the whole selection with just this stuff.
        userSelection.clear();
        userSelection.add(selectedStuff);
    }

    public void setSelected(Selection userSelection)
    {
        this.userSelection.setSelected(userSelection);
    }

    public void doCommand(Command command)
    {
        // The command runs first, then the version steps, then listeners are told, so they read
        // the updated version and contents.
        command.execute(this);
        incVersion();
        eventMulticaster.fireReusableEvent();
    }

    public void undoCommand(Command command)
    {
        // Mirrors doCommand, so a do followed by an undo restores the version number.
        command.undo(this);
        decVersion();
        eventMulticaster.fireReusableEvent();
    }

    public Command getLastCommand()
    {
        return lastCommand;
    }

    public void setLastCommand(Command lastCommand)
    {
        this.lastCommand = lastCommand;
    }
}
