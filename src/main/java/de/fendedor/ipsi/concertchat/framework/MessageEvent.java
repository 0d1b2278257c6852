/*
 * Wraps a MessageContainer as an event whose source is the channel it arrived on. The accessors
 * below read through to the container, so they all need a non-null container.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

import java.util.EventObject;

/**
 * <code>MessageEvent</code> encapsulates messages which arrive at a
 * {@link IChannel}. This event is delivered to all 
 * {@link ChannelListener}
 *
 */
public class MessageEvent extends EventObject {
    private MessageContainer messageContainer;

    public MessageEvent(IChannel source, MessageContainer messageContainer) {
        super(source);
        this.messageContainer = messageContainer;
    }

    /**
     * The cast holds for events built with this constructor, since it accepts only an IChannel as
     * source.
     */
    public IChannel getChannel() {
        return (IChannel) getSource();
    }

    public MessageContainer getMessageContainer() {
        return messageContainer;
    }

    /**
     * Reads through to the wrapped container, so a null container makes this and the two accessors
     * below throw NullPointerException.
     */
    public Object getMessage() {
        return messageContainer.getMessage();
    }

    public String getMessageID() {
        return messageContainer.getMessageID();
    }

    public String getType() {
        return messageContainer.getType();
    }
}
