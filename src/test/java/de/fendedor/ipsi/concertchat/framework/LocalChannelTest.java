/*
 * Checks that a message sent on one LocalChannel reaches every joined LocalChannel, the sender
 * included, and no channel that has been set to unjoined.
 */
package de.fendedor.ipsi.concertchat.framework;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LocalChannelTest {

    /**
     * Returns a list that the listener keeps filling, so messages received after this call still
     * show in it.
     */
    private static List record(IChannel channel) {
        final List received = new ArrayList();
        channel.addChannelListener(new ChannelListener() {
            public void messageReceived(MessageEvent event) {
                received.add(event.getMessage());
            }
        });
        return received;
    }

    @Test
    public void messageReachesJoinedChannelsOnly() {
        LocalChannel sender = new LocalChannel();
        LocalChannel joined = new LocalChannel();
        LocalChannel unjoined = new LocalChannel();
        // All three channels start joined unless told otherwise; only this one is switched off.
        unjoined.setJoined(false);
        List atSender = record(sender);
        List atJoined = record(joined);
        List atUnjoined = record(unjoined);

        sender.sendMessage("chat", "m1", "hello");

        // The sender also receives its own message.
        assertEquals("[hello]", atSender.toString());
        assertEquals("[hello]", atJoined.toString());
        assertEquals(0, atUnjoined.size());
    }
}
