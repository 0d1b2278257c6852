package de.fendedor.ipsi.concertchat.model;

import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;

import javax.swing.ListModel;

/**
 * Common interface to use for chat models that provide access to their history.
 * 
 *
 */
public interface IPersistentChatModel extends IChannelChatModel {
    /**
     * Load the message history, beginning with the given timestamp 
     * @param timeStamp
     * @param listener to be called after new messages have been added to history list
     */
    public void loadHistory(long timeStamp,HistoryChangeListener listener);

    /**
     * Load the last N messages from the message history
     * @param noOfMessages
     * @param listener to be called after new messages have been added to history list
     */
    public void loadHistory(int noOfMessages,HistoryChangeListener listener);
    
    /**
     * Load history messages, beginning with the one following the message with the given id.
     * @param messageID
     * @param listener to be called after new messages have been added to history list
     */
    public void loadHistory(Object messageID,HistoryChangeListener listener);

    /**
     * Return a ListModel that shows the current history size for each message type.
     * The contents of this List are not ChatMessages, but {@link HistorySize} objects.
     * @return a ListModel providing access to the history size of each message type
     */
    public ListModel getHistorySizeListModel();
    
    /**
     * actions that shall be merged with the message history
     * @param history an array containing the actions
     */
    public void registerActionHistory(ChatMessage[] history);
    
    /**
     * 
     * an {@link ChatMessage} which shall be added to (and inserted in) the message history
     */
    public void addActionMessage(ChatMessage msg);

}
