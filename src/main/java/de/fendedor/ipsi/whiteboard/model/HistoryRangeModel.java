/*
 * Merges whiteboard commands and chat messages into one slider position. The inherited range
 * counts both kinds together, commandsRangeModel counts commands only and the inner chat model
 * counts messages only; each value is how many items of that kind are shown up to the current
 * point. setChatModel and setCommandsHistory attach listeners and then seed the existing items
 * through addMessages and addCommands. Those methods raise the maxima and compare creation
 * timestamps to decide how far each value moves and whether the newest shown item is a command.
 * The chat list model returned by getHistoryListModel reports only the shown messages and fires
 * list events that follow these value changes.
 */
package de.fendedor.ipsi.whiteboard.model;

import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.utils.Log;

import javax.swing.AbstractListModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A range model over the combined history of whiteboard commands and chat messages.
 */
public class HistoryRangeModel extends DefaultBoundedRangeModel
{
    private ListModel chatListModel;
    private IndexRestrictedChatModel chatRangeListModel;

    private CommandsHistory commandsHistory;
    private DefaultBoundedRangeModel commandsRangeModel;
    /**
     * True when the item at the current position is a command rather than a message; the add and
     * remove methods use it to decide which values move when items arrive or leave.
     */
    private boolean currentValueIsCommand = false;

    public HistoryRangeModel()
    {
        commandsRangeModel = new DefaultBoundedRangeModel(0, 0, 0, 0);

        chatRangeListModel = new IndexRestrictedChatModel();

        // All four properties start at zero, so an empty history sits at its end and the first
        // additions are followed.
        setRangeProperties(0, 0, 0, 0, false);
    }

    public void setChatModel(ListModel _chatListModel)
    {
        chatListModel = _chatListModel;
        // The listener is registered before the existing messages are seeded, so any later
        // additions and removals reach addMessages and removeMessages.
        chatListModel.addListDataListener(new ListDataListener()
        {
            public void intervalAdded(ListDataEvent _event)
            {
                addMessages(_event.getIndex0(), _event.getIndex1());
            }

            public void contentsChanged(ListDataEvent _event)
            {
                // Changed message contents alter no count, so they are only logged.
                Log.debug("contents changed " + _event.getIndex0() + " to " + _event.getIndex1(), new Exception());
            }

            public void intervalRemoved(ListDataEvent _event)
            {
                removeMessages(_event.getIndex0(), _event.getIndex1());
            }
        });

        int size = chatListModel.getSize();
        if (size > 0)
        {
            // On a first call the inner maximum is still zero, so addMessages treats these seeded
            // messages as appended at the end.
            addMessages(0, size - 1);
        }
    }

    public void setCommandsHistory(CommandsHistory _history)
    {
        commandsHistory = _history;

        commandsHistory.addHistoryChangeListener(
            new HistoryChangeListener()
            {
                public void historyChanged(HistoryChangeEvent _event)
                {
                    // The commands maximum equals the number of commands already counted, so
                    // index0..index1 spans exactly the newly appended ones; for example, maximum 3
                    // and count 4 give 3..3.
                    int index0 = commandsRangeModel.getMaximum();
                    int index1 = commandsHistory.getCommandsCount() - 1;

                    addCommands(index0, index1);
                }
            }
        );

        int commandsCount = _history.getCommandsCount();
        // Existing commands are seeded after the listener is attached.
        if (commandsCount > 0)
            addCommands(0, commandsCount - 1);
    }

    private void addCommands(int _index0, int _index1)
    {
        // An empty or reversed range adds nothing and leaves every model untouched.
        int noAddedCmds = _index1 - _index0 + 1;
        if (noAddedCmds > 0)
        {
            // Computed before the maxima grow; being at the end means the view follows new items.
            boolean keepCurrent = getValue() == getMaximum();

            // Both models are marked adjusting so listeners can ignore the intermediate change
            // events; clearing the flags at the end reports the final state, with the combined
            // model last.
            setValueIsAdjusting(true);
            commandsRangeModel.setValueIsAdjusting(true);

            // Maxima are raised before any value moves because DefaultBoundedRangeModel.setValue
            // clamps the value to the maximum.
            setMaximum(getMaximum() + noAddedCmds);
            commandsRangeModel.setMaximum(commandsRangeModel.getMaximum() + noAddedCmds);

            if (keepCurrent)
            {
                commandsRangeModel.setValue(commandsRangeModel.getMaximum());
                setValue(getMaximum());

                if (currentValueIsCommand)
                {
                    currentValueIsCommand = true;
                }
                else
                {
                    // getCmdTimestamp is 1-based, so _index1 + 1 is the last added command,
                    // compared with the last shown message. Example: a new command at time 120
                    // against a shown message at 100 makes the current item a command.
                    long latestCmdTimestamp = getCmdTimestamp(_index1 + 1);
                    long latestMsgTimestamp = getMsgTimestamp(chatRangeListModel.getValue());

                    currentValueIsCommand = latestCmdTimestamp > latestMsgTimestamp;
                }
            }
            else if (!currentValueIsCommand)
            {
                // the latest command before the current message
                long latestMsgTimestamp = getMsgTimestamp(chatRangeListModel.getValue());
                // Counts the leading added commands older than the shown message; both values
                // advance by that count so those commands fall before the position and the message
                // stays current.
                int beforeCmdCount = getBeforeCmdsCount(_index0, _index1, latestMsgTimestamp);

                if (beforeCmdCount > 0)
                {
                    commandsRangeModel.setValue(commandsRangeModel.getValue() + beforeCmdCount);
                    setValue(getValue() + beforeCmdCount);
                }
            }

            // Reached with no value moved when the view was not at the end and the current item is
            // a command, so the new commands lie beyond it.
            commandsRangeModel.setValueIsAdjusting(false);
            setValueIsAdjusting(false);
        }
    }

    private void addMessages(int _index0, int _index1)
    {
        // keepCurrent is taken before the maxima change; addedToEnd compares the first new index
        // with the number of messages counted so far, so it holds only for appends.
        boolean keepCurrent = getValue() == getMaximum();
        boolean addedToEnd = _index0 == chatRangeListModel.getMaximum();

        setValueIsAdjusting(true);

        int addedMsgCount = _index1 - _index0 + 1;
        // Raised first so the later setValue calls are not clamped.
        setMaximum(getMaximum() + addedMsgCount);
        chatRangeListModel.setMaximum(chatRangeListModel.getMaximum() + addedMsgCount);

        if (addedToEnd)
        {
            if (keepCurrent)
            {
                setValue(getMaximum());
                chatRangeListModel.setValue(chatRangeListModel.getMaximum());

                // The inner list's size is its value, so firing after the value moves announces
                // exactly the rows that became visible.
                chatRangeListModel.fireIntervalAdded(_index0, _index1);

                if (currentValueIsCommand)
                {
                    currentValueIsCommand = getMsgTimestamp(_index1 + 1) > getCurrentCmdTimestamp();
                }
            }
            else if (currentValueIsCommand)
            {
                // Appended messages are shown only if they are older than the current command. For
                // example, new messages at 10, 20 and 40 against a command at 30 reveal 2, and the
                // fired interval covers only those two rows.
                int noBeforeMsgs = getBeforeMsgsCount(_index0, _index1, getCurrentCmdTimestamp());

                if (noBeforeMsgs > 0)
                {
                    setValue(getValue() + noBeforeMsgs);
                    chatRangeListModel.setValue(chatRangeListModel.getValue() + noBeforeMsgs);

                    chatRangeListModel.fireIntervalAdded(_index0, _index0 + noBeforeMsgs - 1);
                }
            }
        }
        else
        {
            // message inserted somewhere in between the list

            if (keepCurrent)
            {
                // At the end, a middle insertion simply moves both values to the new end.
                setValue(getMaximum());
                chatRangeListModel.setValue(chatRangeListModel.getMaximum());

                chatRangeListModel.fireIntervalAdded(_index0, _index1);
            }
            else
            {
                if (currentValueIsCommand)
                {
                    int noBeforeMsgs = getBeforeMsgsCount(_index0, _index1, getCurrentCmdTimestamp());

                    if (noBeforeMsgs > 0)
                    {
                        setValue(getValue() + noBeforeMsgs);
                        chatRangeListModel.setValue(chatRangeListModel.getValue() + noBeforeMsgs);

                        chatRangeListModel.fireIntervalAdded(_index0, _index0 + noBeforeMsgs - 1);
                    }
                }
                else
                {
                    // With a message current away from the end, both values shift by the whole
                    // insertion, which keeps the same last message counted when the insertion lies
                    // before it.
                    setValue(getValue() + addedMsgCount);
                    chatRangeListModel.setValue(chatRangeListModel.getValue() + addedMsgCount);

                    chatRangeListModel.fireIntervalAdded(_index0, _index1);
                }
            }
        }

        setValueIsAdjusting(false);
    }

    private void removeMessages(int _index0, int _index1)
    {
        // Only the combined and chat models change here, because removing messages removes no
        // commands.
        setValueIsAdjusting(true);

        int removedMsgCount = _index1 - _index0 + 1;
        int oldGlobalValue = getValue();
        int oldChatValue = chatRangeListModel.getValue();
        // Index of the last shown message, or -1 when none is shown.
        int oldChatIndex = oldChatValue - 1;

        if (_index1 < oldChatIndex)
        {
            // all removed messages were earlier than the current message
            chatRangeListModel.setValue(oldChatValue - removedMsgCount);
            setValue(oldGlobalValue - removedMsgCount);
            chatRangeListModel.fireIntervalRemoved(_index0, _index1);
        }
        else if (_index0 <= oldChatIndex)
        {
            // The removal covers the current message, so only the shown part index0..oldChatIndex
            // leaves the view. Example: with 5 shown (index 4) and removal 2..6 this is 3, so the
            // chat value drops from 5 to 2 and rows 2..4 are reported removed.
            int noBeforeRemovedMsg = oldChatIndex - _index0 + 1;
            chatRangeListModel.setValue(oldChatValue - noBeforeRemovedMsg);
            setValue(oldGlobalValue - noBeforeRemovedMsg);
            chatRangeListModel.fireIntervalRemoved(_index0, oldChatIndex);

            if (!currentValueIsCommand)
            {
                // we still are a message -> set currentValueIsCommand, if the message before or at _index0 is before _index0
                int priorIndex = _index0 - 1;
                if (priorIndex < 0)
                {
                    // With no message left before the removed range, the current item is a command
                    // exactly when any command is shown.
                    currentValueIsCommand = commandsRangeModel.getValue() > 0;
                }
                else
                {
                    // the message before or at _index0
                    long priorMsgTimestamp = getMsgTimestamp(priorIndex + 1);

                    // ListDataListener reports removals after they happen, so index priorIndex is
                    // still the message just before the removed range; the current item becomes a
                    // command if the shown command is newer than it.
                    currentValueIsCommand = getCurrentCmdTimestamp() > priorMsgTimestamp;
                }
            }
        }

        // When the removal lies wholly after the current message, only the maxima change.
        chatRangeListModel.setMaximum(chatRangeListModel.getMaximum() - removedMsgCount);
        setMaximum(getMaximum() - removedMsgCount);

        setValueIsAdjusting(false);
    }
    /** get the timestamp of the current command (commands value - 1) or -1 if there is no current command. */
    private long getCurrentCmdTimestamp()
    {
        if (commandsHistory.getCommandsCount() > 0 && commandsRangeModel.getValue() > 0)
        {
            return commandsHistory.getCommand(commandsRangeModel.getValue() - 1).getTimeStamp();
        }
        else
        {
            return -1;
        }
    }

    /** get the number of leading commands in _min.._max that are earlier than the given message timestamp */
    private int getBeforeCmdsCount(int _min, int _max, long _latestMsgTimestamp)
    {
        // Only a leading run counts, because the loop stops at the first command that is not
        // earlier; times 10, 30 and 20 against 25 give 1.
        int noBeforeCmds = 0;
        for (int i = _min; i <= _max; i++)
        {
            long cmdTimestamp = getCmdTimestamp(i + 1);
            if (cmdTimestamp < _latestMsgTimestamp)
                noBeforeCmds++;
            else
                break;
        }

        return noBeforeCmds;
    }

    /** get the number of leading messages in _min.._max that are earlier than the given command timestamp */
    private int getBeforeMsgsCount(int _min, int _max, long _latestCmdTimestamp)
    {
        // As in getBeforeCmdsCount, counting stops at the first message that is not earlier than
        // the command.
        int noBeforeMsgs = 0;
        for (int i = _min; i <= _max; i++)
        {
            long msgTimestamp = getMsgTimestamp(i + 1);
            if (msgTimestamp < _latestCmdTimestamp)
                noBeforeMsgs++;
            else
                break;
        }

        return noBeforeMsgs;
    }
    /** get the timestamp of the nth command (starting at 1 - same as messages) or -1. */
    private long getCmdTimestamp(int _nthCmd)
    {
        if (_nthCmd > 0)
            return commandsHistory.getCommand(_nthCmd - 1).getTimeStamp();
        else
            return -1;
    }

    /** get the timestamp of the nth message (starting at 1) or -1. */
    private long getMsgTimestamp(int _nthMsg)
    {
        // Positions below 1 return -1, so a chat value of 0 reads as no message; chat elements are
        // cast to MessageSelection.
        if (_nthMsg > 0)
        {
            MessageSelection messageSelection = (MessageSelection)chatListModel.getElementAt(_nthMsg - 1);
            IChatMessage msg = messageSelection.getMessage();

            // Creation time in milliseconds, the same scale used for command timestamps in the
            // comparisons above.
            return msg.getCreationTime().getTime();
        }
        else
            return -1;
    }

    public DefaultBoundedRangeModel getCommandsRangeModel()
    {
        return commandsRangeModel;
    }

    public ListModel getHistoryListModel()
    {
        return chatRangeListModel;
    }

    private class IndexRestrictedChatModel extends AbstractListModel
    {
        /**
         * value is how many messages are shown and maximum how many exist; the setters fire
         * nothing, so the outer methods fire the interval events themselves.
         */
        private int value, maximum;

        public void fireIntervalAdded(int _min, int _max)
        {
            fireIntervalAdded(this, _min, _max);
        }

        private void fireIntervalRemoved(int _min, int _max)
        {
            fireIntervalRemoved(this, _min, _max);
        }

        public IndexRestrictedChatModel()
        {
            value = maximum = 0;
        }

        public int getMaximum()
        {
            return maximum;
        }

        public void setMaximum(int _maximum)
        {
            maximum = _maximum;
        }

        public int getValue()
        {
            return value;
        }

        public void setValue(int _value)
        {
            value = _value;
        }

        /**
         * Size is the shown count, not the total, so list views display only messages up to the
         * current position.
         */
        public int getSize()
        {
            return value;
        }

        public Object getElementAt(int _index)
        {
            // Indices below the value map directly onto the full chat model.
            return chatListModel.getElementAt(_index);
        }
    }
}
