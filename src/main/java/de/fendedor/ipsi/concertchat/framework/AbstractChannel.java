/*
 * Implements the IChannel bookkeeping: channel ID, joined flag and listener registry. Outgoing
 * calls wrap their arguments in a MessageContainer carrying this channel's ID and pass it to the
 * subclass's sendMessage, while incoming containers are wrapped in a MessageEvent with this
 * channel as source and fired to every ChannelListener.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.Log;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Base of the channels: keeps the channel ID, the joined flag and the listeners. Subclasses only
 * transport the containers built here.
 */
public abstract class AbstractChannel implements IChannel {
    private String channelID;
    private boolean joined = false;

    // Default order: the newest listener first, so listeners may remove themselves while notified.
    private AbstractEventMulticaster eventMulticaster = new AbstractEventMulticaster() {
        protected void notifyListener(Object listener, EventObject event) {
            ((ChannelListener) listener).messageReceived((MessageEvent) event);
        }
    };

    /**
     * The no-argument constructor leaves channelID null.
     */
    protected AbstractChannel() {
    }

    public AbstractChannel(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelID() {
        return channelID;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public void addChannelListener(ChannelListener listener) {
        eventMulticaster.addListener(listener);
    }

    public void removeChannelListener(ChannelListener listener) {
        eventMulticaster.removeListener(listener);
    }

    public void sendMessage(String type, String messageID, Object message) {
        // Messages sent without the flag are persistent.
        sendMessage(type, messageID, message, true);
    }

    public void sendMessage(String type, String messageID, Object message, boolean persistent) {
        // The message must be Serializable; any other object makes the cast throw
        // ClassCastException before anything is sent.
        sendMessage(new MessageContainer(getChannelID(), type, messageID, (Serializable) message, persistent));
    }

    protected abstract void sendMessage(MessageContainer messageContainer);

    protected void fireMessageEvent(MessageContainer messageContainer) {
        fireMessageEvent(new MessageEvent(this, messageContainer));
    }

    protected void fireMessageEvent(MessageEvent event) {
        eventMulticaster.fire(event);
    }

    protected void checkConnectionState() {
        // Only logs a warning; the caller continues even when the channel is not joined.
        if (!isJoined())
            Log.warn("Channel " + getChannelID() + " is not joined");
    }
}
