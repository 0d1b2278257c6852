/*
 * Holds one process-wide map in a static field and, inside it, a synchronized Hashtable from
 * channel ID to channel. Registering stores the channel and asks the subclass to send the join
 * request. The join answer, messages and history answers are then routed by ID to the registered
 * channel, and IDs without a channel are logged and dropped.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.Log;

import java.util.Hashtable;
import java.util.Map;

/**
 * The client's registry of joined channels by channel ID. The connection's modules hand the
 * channels what arrives for them; subclasses send the join request to the server.
 */
public abstract class AbstractChannelMap {
    private static AbstractChannelMap channelMap;

    public static AbstractChannelMap getChannelMap() {
        return channelMap;
    }

    public static void setChannelMap(AbstractChannelMap map) {
        channelMap = map;
    }

    private Map channels = new Hashtable();

    public void registerChannel(AbstractChannel channel) {
        String channelID = channel.getChannelID();
        // Registering the same ID again replaces the older channel, and the join request is sent
        // again.
        channels.put(channelID, channel);
        sendChannelJoinMessage(channelID, channel instanceof IPersistentChannel);
    }

    public void deregisterChannel(String channelID) {
        AbstractChannel channel = (AbstractChannel) channels.remove(channelID);
        // An unknown ID is ignored; a removed channel is marked not joined, so
        // checkConnectionState warns on later use.
        if (channel != null)
            channel.setJoined(false);
    }

    public void messageReceived(String channelID, MessageContainer messageContainer) {
        AbstractChannel channel = getChannel(channelID);
        if (channel != null)
            channel.fireMessageEvent(messageContainer);
    }

    public void historyAnswerReceived(String channelID, HistoryAnswer answer) {
        AbstractChannel channel = getChannel(channelID);
        // History answers reach only persistent channels; instanceof is false for a missing
        // channel, so null needs no separate check.
        if (channel instanceof IPersistentChannel)
            ((IPersistentChannel) channel).answerReceived(answer);
    }

    /**
     * The last stored message of the channel is fired first: the chat models take it as the point
     * up to which they load the history.
     */
    public void channelJoined(String channelID, boolean success, MessageContainer lastMsg) {
        AbstractChannel channel = getChannel(channelID);
        if (channel == null)
            return;
        channel.setJoined(success);
        // A failed join marks the channel not joined and fires nothing.
        if (success && lastMsg != null)
            channel.fireMessageEvent(lastMsg);
    }

    private AbstractChannel getChannel(String channelID) {
        AbstractChannel channel = (AbstractChannel) channels.get(channelID);
        if (channel == null)
            Log.debug("No channel registered for " + channelID);
        return channel;
    }

    protected abstract void sendChannelJoinMessage(String channelID, boolean isPersistentChannel);
}
