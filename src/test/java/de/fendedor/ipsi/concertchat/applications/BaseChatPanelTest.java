/*
 * Checks that a message sent from a BaseChatPanel's editor is the only text in its chat list; the
 * session is closed even when the test fails.
 */
package de.fendedor.ipsi.concertchat.applications;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class BaseChatPanelTest {

    @Test
    public void sentMessageArrivesInTheChat() throws Exception {
        ApplicationSession s = new ApplicationSession(new BaseChatPanel(), "r1", "anna");
        try {
            s.send("hello", null);
            assertEquals(Arrays.asList(new String[] { "hello" }), s.texts());
        } finally {
            s.close();
        }
    }
}
