/*
 * Tests how a message goes from the draft editor into the chat list and how its reference to an
 * earlier message resolves, including when the target arrives after the reply. It also checks how
 * the list and tree views react to a cleared model and to a removed message, and that moving the
 * window does not pull focus to the message field. The two tests that build chat models, a frame
 * and editors run their body on the Swing event thread through invokeAndWait. The other two feed
 * ReferencingMessages straight into a DefaultListModel through the reply helper.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.messageview.MessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeNode;
import de.fendedor.ipsi.chatblocks2.model.DefaultReference;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceFactory;
import de.fendedor.ipsi.concertchat.framework.LocalChannel;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultChannelChatModel;

import java.awt.event.ComponentEvent;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MessageFlowTest {

    /**
     * Assumes the message holds at least one reference and returns the first one its referencesTo
     * iterator yields.
     */
    private static IReference firstReference(Object message) {
        return (IReference) ((IReferencingDocument) message).referencesTo().next();
    }

    /**
     * Builds a ReferencingMessage, links it to target with a TextMarker(0, 1) when target is
     * given, and appends it to list. Because it returns the new message, calls can nest:
     * reply(list, reply(list, null)) adds a root message and then a reply to it.
     */
    private static ReferencingMessage reply(DefaultListModel list, ReferencingMessage target) {
        ReferencingMessage message = new ReferencingMessage();
        if (target != null) {
            message.addReferenceTo(new DefaultReference(message, target, new TextMarker(0, 1)));
        }
        list.addElement(message);
        return message;
    }

    @Test
    public void sentMessageArrivesTypedAndItsReferenceResolves() throws Exception {
        // invokeAndWait blocks until run ends on the event thread and rethrows anything run
        // throws, wrapped in an InvocationTargetException, so a failed assertion inside still
        // fails the test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                DefaultChannelChatModel chat = new DefaultChannelChatModel("Chatroom1", new LocalChannel(), false);
                // A second model on the same room name with its own LocalChannel. Further down the
                // test reads both messages sent through chat from this model's list.
                DefaultChannelChatModel other = new DefaultChannelChatModel("Chatroom1", new LocalChannel(), false);
                MessageListModel messages = new MessageListModel(chat.getChatListModel());
                MessageModel draft = new MessageModel(chat, true);
                draft.startEditing();

                draft.setProperty(MessageModel.TEXT, "hello world");
                draft.setProperty(MessageModel.TYPE, MessageType.getQuestion());
                draft.sendMessage();
                ListModel received = chat.getChatListModel();
                // Sending empties the draft: the list then holds exactly one ChatMessage carrying
                // the text and the question type, and the draft's TEXT property reads back as "".
                assertEquals(1, received.getSize());
                ChatMessage first = (ChatMessage) received.getElementAt(0);
                assertEquals("hello world", first.getMessageText());
                assertEquals("messagetype.question", first.getTypeLogicalName());
                assertEquals("", draft.getProperty(MessageModel.TEXT));

                // The marker (0, 5) covers the first five characters of the first message,
                // "hello", and is expected back unchanged on the reply's reference.
                IReference reference = ReferenceFactory.createMarkedReference(
                        messages.getMessageSelectionAt(0), new TextMarker(0, 5));
                assertTrue(reference instanceof ChannelReference);
                draft.setReferences(Collections.singletonList(reference));
                draft.setProperty(MessageModel.TEXT, "see above");
                draft.sendMessage();
                assertEquals(2, messages.getSize());
                // assertSame checks identity: the reply's reference must point at the very
                // instance already in the list, not at an equal copy.
                assertSame(first, firstReference(received.getElementAt(1)).getTarget());
                assertEquals(new TextMarker(0, 5), firstReference(received.getElementAt(1)).getMarker());

                // the other client's copies arrive in the opposite order: the target comes last
                DefaultListModel late = new DefaultListModel();
                // The view is built on the still empty list, so it sees both additions as they
                // happen.
                MessageListModel lateMessages = new MessageListModel(late);
                late.addElement(other.getChatListModel().getElementAt(1));
                // While only the reply is in the list, its reference has no target yet.
                assertEquals(null, firstReference(late.getElementAt(0)).getTarget());
                late.addElement(other.getChatListModel().getElementAt(0));
                // Once the target is added, the same reference resolves to the instance now at
                // index 1.
                assertSame(late.getElementAt(1), firstReference(late.getElementAt(0)).getTarget());
                assertEquals(2, lateMessages.getSize());
            }
        });
    }

    @Test
    public void aClearedMessageListOutlivesChangesOfItsChatModel() {
        DefaultListModel list = new DefaultListModel();
        reply(list, reply(list, null));
        MessageListModel messages = new MessageListModel(list);
        // Clears the view first. The removal from the underlying list that follows then concerns a
        // message the view no longer shows, and the test only passes if neither that removal nor
        // the model swap throws.
        messages.clear();
        list.removeElementAt(1);
        messages.setChatModel(new DefaultListModel());
        assertEquals(0, messages.getSize());
    }

    @Test
    public void removingAMessageKeepsItsRepliesInOrderWithTheirOwnReplies() {
        DefaultListModel list = new DefaultListModel();
        // The tree is built before any message is added, so it learns the whole thread through
        // list events.
        MessageTreeModel tree = new MessageTreeModel(list);
        ReferencingMessage a = reply(list, null);
        ReferencingMessage b = reply(list, a);
        ReferencingMessage c = reply(list, b);
        // Thread shape: a has the replies b and d, b has c, and d has e.
        ReferencingMessage d = reply(list, a);
        ReferencingMessage e = reply(list, d);
        // After a is removed, its replies b and d must move up to the root in the order they were
        // added, each keeping its own reply below it.
        list.removeElement(a);

        MessageTreeNode root = (MessageTreeNode) tree.getRoot();
        assertEquals(2, root.getChildCount());
        MessageTreeNode first = (MessageTreeNode) root.getChildAt(0);
        MessageTreeNode second = (MessageTreeNode) root.getChildAt(1);
        assertSame(b, first.getMessage());
        assertSame(d, second.getMessage());
        assertEquals(1, first.getChildCount());
        assertSame(c, ((MessageTreeNode) first.getChildAt(0)).getMessage());
        assertEquals(1, second.getChildCount());
        assertSame(e, ((MessageTreeNode) second.getChildAt(0)).getMessage());
    }

    @Test
    public void movingTheWindowLeavesFocusAloneWhileThePopupIsHidden() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A one-element array so the anonymous subclass can count grabFocus calls in a
                // variable the test can read.
                final int[] grabs = new int[1];
                JTextField messageArea = new JTextField() {
                    public void grabFocus() {
                        grabs[0]++;
                    }
                };
                JFrame frame = new JFrame();
                frame.getContentPane().add(messageArea);
                new PopupTypeEditor(messageArea, new TypeModel(), null);
                try {
                    // The popup editor is never shown, so a window move must not call grabFocus on
                    // the message field; the frame is disposed in finally so it does not outlive
                    // the test.
                    frame.dispatchEvent(new ComponentEvent(frame, ComponentEvent.COMPONENT_MOVED));
                    assertEquals(0, grabs[0]);
                } finally {
                    frame.dispose();
                }
            }
        });
    }
}
