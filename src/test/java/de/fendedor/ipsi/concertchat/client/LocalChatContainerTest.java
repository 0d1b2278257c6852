/*
 * The first test writes a session file by hand, in the object order ChannelStorage.save uses
 * (channel ID, application class name, description, message array), and checks that ChannelContent
 * reads each part back. The second test joins rooms on a LocalClientConnection and records every
 * "chat" message that reaches a session's channel, prefixed with its room. This shows whether a
 * message sent in one room reaches and is replayed in that room only.
 */
package de.fendedor.ipsi.concertchat.client;

import static org.junit.Assert.assertEquals;

import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalChatContainerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheFourObjectsOfASessionFile() throws Exception {
        File file = folder.newFile("session.jno");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject("r1");
        out.writeObject("de.fendedor.ipsi.concertchat.applications.BaseChatPanel");
        // The room description is written as null; the reader must accept a null third object.
        out.writeObject(null);
        out.writeObject(new MessageContainer[] {new MessageContainer("r1", "chat", "m1", "hello")});
        out.close();

        LocalChatContainer.ChannelContent content =
                new LocalChatContainer.ChannelContent(new FileInputStream(file));

        assertEquals("r1", content.channelID);
        assertEquals("de.fendedor.ipsi.concertchat.applications.BaseChatPanel", content.applicationClassName);
        assertEquals(1, content.channelMessages.length);
        assertEquals("hello", content.channelMessages[0].getMessage());
    }

    @Test
    public void aMessageReachesAndIsReplayedInItsOwnChannelOnly() {
        // Sessions are appended in join order, so index 0 is the first roomA session.
        final List sessions = new ArrayList();
        final List received = new ArrayList();
        ISessionJoinObserver observer = new ISessionJoinObserver() {
            public void sessionJoined(IPersistentSession session, final String channelID) {
                sessions.add(session);
                session.getChannel().addChannelListener(new ChannelListener() {
                    public void messageReceived(MessageEvent event) {
                        // Only "chat" messages are recorded, so other message types the channel
                        // may deliver do not change the expected list.
                        if (event.getType().equals("chat"))
                            received.add(channelID + ":" + event.getMessage());
                    }
                });
            }

            public void sessionJoinDenied(String channelID, String reason) {
            }
        };
        LocalClientConnection connection = new LocalClientConnection();
        connection.joinSession("roomA", "app", observer);
        connection.joinSession("roomB", "app", observer);
        ((IPersistentSession) sessions.get(0)).getChannel().sendMessage("chat", "m1", "hello");
        connection.joinSession("roomA", "app", observer);
        connection.joinSession("roomC", "app", observer);

        // Exactly two entries, both for roomA: one when the message is sent, and one more after
        // roomA is joined a second time. roomB, joined before the send, and roomC, joined after
        // it, add nothing.
        assertEquals("[roomA:hello, roomA:hello]", received.toString());
    }
}
