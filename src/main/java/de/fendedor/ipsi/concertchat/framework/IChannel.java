/*
 * Contract for one chat channel, identified by its ID, with a join state and listeners. Messages
 * are sent with a type and a message ID, and optionally a persistence flag.
 */
package de.fendedor.ipsi.concertchat.framework;

/**
 * A channel delivers the messages sent on it to its ChannelListeners, once it is joined.
 */
public interface IChannel {
    public String getChannelID();

    public boolean isJoined();

    public void setJoined(boolean joined);

    public void addChannelListener(ChannelListener listener);

    public void removeChannelListener(ChannelListener listener);

    /**
     * Sends a persistent message.
     */
    public void sendMessage(String type, String messageID, Object message);

    public void sendMessage(String type, String messageID, Object message, boolean persistent);
}
