/*
 * Callback interface through which channels deliver each received message as a MessageEvent.
 */
package de.fendedor.ipsi.concertchat.framework;

import java.util.EventListener;

public interface ChannelListener extends EventListener {
    public void messageReceived(MessageEvent event);
}
