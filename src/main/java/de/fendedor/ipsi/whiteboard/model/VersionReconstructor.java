/*
 * Keeps a ShownWorld in step with a version range model whose value is the number of history
 * commands applied. Changing the range value triggers reconstruct, which undoes or redoes commands
 * one by one from the last reconstructed version. A history listener attached in
 * setCommandsHistory extends the range maximum as commands are added, and moves the value along
 * only when it was at the end. setCommandsHistory has to be called before the range value moves
 * away from zero, since reconstruct reads from the history.
 */
package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.whiteboard.Command;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Given a command history, this reconstructs the shown world for the version selected in the
 * versions range model by doing or undoing commands.
 */
public class VersionReconstructor
{
    private int currentVersion;

    private BoundedRangeModel versionsRangeModel;
    private ShownWorld currentWorld;

    private CommandsHistory commandsHistory;
    private HistoryChangeListener historyAndRangeModelSynchronizer;

    public VersionReconstructor()
    {
        // The default range starts empty, with value and maximum both 0.
        this(new DefaultBoundedRangeModel(0, 0, 0, 0));
    }

    public VersionReconstructor(BoundedRangeModel _rangeModel)
    {
        versionsRangeModel = _rangeModel;


        currentWorld = new ShownWorld(versionsRangeModel);
        currentVersion = 0;

        // update the shown world if the user or another sets a new version
        ChangeListener rangemodelAndShownworldSynchronizer =
                new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        int newVersion = versionsRangeModel.getValue();
                        // The shown world counts as current only while the value sits at the
                        // maximum.
                        currentWorld.setCurrent(newVersion == versionsRangeModel.getMaximum());

                        reconstruct(newVersion);
                    }
                };

        historyAndRangeModelSynchronizer =
                new HistoryChangeListener()
                {
                    public void historyChanged(HistoryChangeEvent _event)
                    {
                        int currentValue = versionsRangeModel.getValue();
                        // A value at the maximum follows the history: value 5 of maximum 5 with
                        // new size 6 becomes 6, while value 3 of maximum 5 stays 3. The range
                        // change notifies the listener above, which reconstructs the world.
                        boolean keepCurrentValue = currentValue != versionsRangeModel.getMaximum();
                        int newMax = _event.getNewSize();
                        int newValue = keepCurrentValue ? currentValue : newMax;
                        versionsRangeModel.setRangeProperties(newValue, 0, 0, newMax, false);
                    }
                };

        // add it to the versions range model
        versionsRangeModel.addChangeListener(rangemodelAndShownworldSynchronizer);
    }

    public void setCommandsHistory(CommandsHistory _commandsHistory)
    {
        this.commandsHistory = _commandsHistory;

        if (historyAndRangeModelSynchronizer != null)
            this .commandsHistory.addHistoryChangeListener(historyAndRangeModelSynchronizer);

        int commandsCount = commandsHistory.getCommandsCount();

        // The maximum is set before the value, since a bounded range model keeps its value within
        // the maximum; each call can trigger a reconstruct.
        versionsRangeModel.setMaximum(commandsCount);
        versionsRangeModel.setValue(commandsCount);
    }

    /**
     * currentVersion counts the commands applied to the shown world, starting at 0, and the loops
     * below walk from it to the requested version.
     */
    private synchronized void reconstruct(int _version)
    {
        if (_version == currentVersion)
        {
            return; // noop
        }
        else if (_version < currentVersion)
        {
            // Undoes commands currentVersion-1 down to _version, first setting the last command to
            // the one before each undone command; going from 5 to 3 undoes commands 4 and 3 and
            // leaves command 2 as last.
            for (int i = currentVersion - 1; i >= _version; i--)
            {
                Command command = commandsHistory.getCommand(i);

                if (i > 0)
                {
                    currentWorld.setLastCommand(commandsHistory.getCommand(i - 1));
                }
                else
                {
                    // Undoing the first command leaves no last command.
                    currentWorld.setLastCommand(null);
                }

                currentWorld.undoCommand(command);
            }
        }
        else
        {
            // Applies commands currentVersion.._version-1 in order, each becoming the last command
            // before it runs; going from 3 to 5 does commands 3 and 4.
            for (int i = currentVersion; i < _version; i++)
            {
                Command command = commandsHistory.getCommand(i);

                currentWorld.setLastCommand(command);
                currentWorld.doCommand(command);
            }
        }

        currentVersion = _version;
    }

    public BoundedRangeModel getVersionsModel()
    {
        return versionsRangeModel;
    }

    public ShownWorld getShownWorld()
    {
        return currentWorld;
    }
}
