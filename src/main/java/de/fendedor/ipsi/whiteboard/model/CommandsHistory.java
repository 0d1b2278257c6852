package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.whiteboard.Command;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * A history of the commands. The commands are not applied to the world here; a command whose precondition
 * fails is stored as an IdCommand.
 */
public class CommandsHistory
{
    private StuffWorld stuffWorld;
    private AbstractEventMulticaster eventMulticaster;

    private ArrayList commandsList;

    public CommandsHistory()
    {
        this(new StuffWorld());
    }

    public CommandsHistory(StuffWorld stuffWorld)
    {
        eventMulticaster = new AbstractEventMulticaster()
        {
            protected void notifyListener(Object _listener, EventObject _event)
            {
                ((HistoryChangeListener)_listener).historyChanged((HistoryChangeEvent)_event);
            }
        };

        commandsList = new ArrayList();
        this.stuffWorld = stuffWorld;
    }

    /**
     * Add a command to the history and notify the listeners.
     */
    public void addCommand(Command _command)
    {
        // The precondition is checked against the world before the version is advanced. The
        // command itself is never executed here.
        boolean ok = _command.checkPrecondition(stuffWorld);

        // The version advances once for every added command, including one whose precondition
        // fails.
        stuffWorld.incVersion();

        if (!ok)
        {
            // The wrapper copies operator and timestamp and passes index calls to the wrapped
            // command, so setIndex below still reaches the original.
            _command = new IdCommand(_command);
        }

        int commandsCount = getCommandsCount();
        // Zero-based position in the list: the first command gets 0.
        _command.setIndex(commandsCount);

        commandsList.add(_command);

        commandsCount++;
        // Carries the size after the add, e.g. 3 commands become 4.
        eventMulticaster.fire(new HistoryChangeEvent(this, commandsCount));
    }

    /**
     * Get the commands size.
     */
    public int getCommandsCount()
    {
        return commandsList.size();
    }

    /**
     * Get a command.
     */
    public Command getCommand(int _index)
    {
        return (Command)commandsList.get(_index);
    }

    /**
     * Add a listener for commands added.
     */
    public void addHistoryChangeListener(HistoryChangeListener _listener)
    {
        eventMulticaster.addListener(_listener);
    }

    /**
     * Remove a HistoryChangeListener.
     */
    public void removeHistoryChangeListener(HistoryChangeListener _listener)
    {
        eventMulticaster.removeListener(_listener);
    }

    public StuffWorld getStuffWorld()
    {
        return stuffWorld;
    }
}
