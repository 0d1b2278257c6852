/*
 * Checks that a session file is read as four serialized objects in a fixed order: the channel ID,
 * the application class name, a null third entry and an array of message containers. The file is
 * written with an ObjectOutputStream into a temporary folder and read back through
 * LocalChatContainer.ChannelContent.
 */
package de.fendedor.ipsi.concertchat.client;

import static org.junit.Assert.assertEquals;

import de.fendedor.ipsi.concertchat.persistency.MessageContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalChatContainerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheFourObjectsOfASessionFile() throws Exception {
        // The objects are written in the order that ChannelContent reads them; changing the order
        // breaks the read.
        File file = folder.newFile("session.jno");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject("r1");
        out.writeObject("de.fendedor.ipsi.concertchat.applications.BaseChatPanel");
        out.writeObject(null);
        out.writeObject(new MessageContainer[] {new MessageContainer("r1", "chat", "m1", "hello")});
        out.close();

        // Reads the whole file from the stream when constructed and exposes the parts as fields.
        LocalChatContainer.ChannelContent content =
                new LocalChatContainer.ChannelContent(new FileInputStream(file));

        assertEquals("r1", content.channelID);
        assertEquals("de.fendedor.ipsi.concertchat.applications.BaseChatPanel", content.applicationClassName);
        assertEquals(1, content.channelMessages.length);
        // The one stored message keeps its text through the round trip.
        assertEquals("hello", content.channelMessages[0].getMessage());
    }
}
