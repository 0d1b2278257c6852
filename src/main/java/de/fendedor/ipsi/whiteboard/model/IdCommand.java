/*
 * Placeholder that CommandsHistory stores in place of a command whose precondition failed. It
 * copies the wrapped command's operator and timestamp, does nothing on execute or undo, and always
 * passes its precondition. Index accessors forward to the wrapped command, so setting the
 * placeholder's index writes the wrapped command's index.
 */
package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.whiteboard.Command;

/**
 * A null command - stands in the history for a wrapped command without doing anything.
 */
public class IdCommand extends Command
{
    private Command command;

    public IdCommand(Command _command)
    {
        super();
        setOperatorID(_command.getOperatorID());
        setTimeStamp(_command.getTimeStamp());
        command = _command;
    }

    public void execute(ShownWorld _shownWorld)
    {

    }

    public void undo(ShownWorld _shownWorld)
    {

    }

    /**
     * Always fulfilled.
     */
    public boolean checkPrecondition(StuffWorld _stuffWorld)
    {
        return true;
    }

    public void setIndex(int index)
    {
        command.setIndex(index);
    }

    public int getIndex()
    {
        return command.getIndex();
    }

    public int getGlobalIndex()
    {
        return command.getGlobalIndex();
    }

    public void setGlobalIndex(int globalIndex)
    {
        command.setGlobalIndex(globalIndex);
    }
}
