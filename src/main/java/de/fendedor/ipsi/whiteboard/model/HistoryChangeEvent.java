package de.fendedor.ipsi.whiteboard.model;

import java.util.EventObject;

/**
 * An event indicating that the History has changed - commands added / removed. For now only adding of commands is possible.
 */
public class HistoryChangeEvent extends EventObject
{
    
    private int newSize;

    public HistoryChangeEvent(CommandsHistory _source, int _newSize)
    {
        super(_source);

        // Equals the command count of the source right after the add that fired this event.
        newSize = _newSize;
    }

    /**
     * The new size, if sth has been added (returning a value differing from the last size).
     */
    public int getNewSize()
    {
        return newSize;
    }
}
