/*
 * Each test opens a BaseChatPanel in an ApplicationSession on its own room name and closes the
 * session in finally, even when an assertion fails. The first test checks that a sent text arrives
 * in the chat. The second checks that the chat panel finds its current message editor by name and
 * no longer finds it after removing it.
 */
package de.fendedor.ipsi.concertchat.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.fendedor.ipsi.chatblocks2.ChatPanel;
import de.fendedor.ipsi.chatblocks2.editor.IMessageEditor;

import java.util.Arrays;

import org.junit.Test;

public class BaseChatPanelTest {

    @Test
    public void sentMessageArrivesInTheChat() throws Exception {
        ApplicationSession s = new ApplicationSession(new BaseChatPanel(), "r1", "anna");
        try {
            s.send("hello", null);
            // Exactly one text, the one just sent; an echo or duplicate would make the lists
            // differ.
            assertEquals(Arrays.asList(new String[] { "hello" }), s.texts());
        } finally {
            s.close();
        }
    }

    @Test
    public void theEditorIsFoundAndRemovedByItsName() throws Exception {
        ApplicationSession s = new ApplicationSession(new BaseChatPanel(), "r2", "anna");
        try {
            ChatPanel chatPanel = ((BaseChatPanel) s.application).getChatPanel();
            IMessageEditor editor = (IMessageEditor) chatPanel.getCurrentMessageEditor();
            assertSame(editor, chatPanel.getMessageEditor(editor.getEditorName()));
            chatPanel.removeMessageEditor(editor.getEditorName());
            assertNull(chatPanel.getMessageEditor(editor.getEditorName()));
        } finally {
            s.close();
        }
    }
}
