/*
 * Provides one process-wide, receive-only channel for direct messages to the current user. init
 * registers the channel whose ID is the user's prefixed ID with the client connection and re-fires
 * everything arriving there as this channel's own events. Outgoing direct messages skip this
 * channel and go straight to the connection, addressed to the recipient's dedicated channel ID.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

import java.io.Serializable;

public class UserChannel extends AbstractChannel {
    private static final String USERCHANNEL_PREFIX = "userChannel:";
    private IChannel myIncommingMsgChannel;

    private static UserChannel singleton = null;

    /**
     * Creates the single instance lazily; the method is synchronized, so concurrent first calls
     * share one instance.
     */
    public static synchronized UserChannel getChannel() {
        if (singleton == null) singleton = new UserChannel();

        return singleton;
    }

    /**
     * Must run before the channel reports itself joined or receives anything. Calling it again
     * registers a further channel and adds another listener.
     */
    public static synchronized void init(Object userID) {
        getChannel().setUserID(userID);
    }

    private UserChannel() {
    }

    private void setUserID(Object userID) {
        myIncommingMsgChannel = ClientConnection.getClientConnection().registerForChannel(getDedicatedUserChannelID(userID));
        
        myIncommingMsgChannel.addChannelListener(new ChannelListener() {
            public void messageReceived(MessageEvent event) {
                fireMessageEvent(event.getMessageContainer());
            }
        });
    }

    /**
     * False before init, and false while the underlying channel is not joined.
     */
    public boolean isJoined() {
        return myIncommingMsgChannel != null && myIncommingMsgChannel.isJoined();
    }

    public void sendMessageTo(Object toUserID, Serializable message, String type) {
        // The message goes to the recipient's channel, not to this one; the current time in
        // milliseconds serves as the message ID.
        String joinRequestChannelID = getDedicatedUserChannelID(toUserID);
        MessageContainer container = new MessageContainer(
                joinRequestChannelID,
                type,
                String.valueOf(System.currentTimeMillis()),
                message, false);
        ClientConnection.getClientConnection().sendMessage(container);
    }

    /**
     * Prefixes the ID's string form, so user ID 42 gives "userChannel:42"; a null ID throws
     * NullPointerException.
     */
    public static String getDedicatedUserChannelID(Object userID) {
        return new StringBuffer().append(USERCHANNEL_PREFIX).append(userID.toString()).toString();
    }

    /**
     * Sending goes through sendMessageTo, so any call to this inherited send path fails.
     */
    protected void sendMessage(MessageContainer messageContainer) {
        throw new NoSuchMethodError("The UserChannel is just for receiving msg");        
    }
}
