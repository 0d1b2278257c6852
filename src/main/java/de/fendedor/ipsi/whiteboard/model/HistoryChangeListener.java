/*
 * Callback that receives a HistoryChangeEvent each time CommandsHistory adds a command.
 */
package de.fendedor.ipsi.whiteboard.model;

public interface HistoryChangeListener
{
    
    public void historyChanged(HistoryChangeEvent _event);
}
