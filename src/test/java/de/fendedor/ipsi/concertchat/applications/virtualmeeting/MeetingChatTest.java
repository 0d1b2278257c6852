/*
 * Tests of the meeting application. The first test makes anna the moderator, puts an agenda item
 * into the room, shows the chat in a frame and waits until the coordination view has laid out the
 * item's topic-change button. It then clicks the button with a synthetic mouse event and expects a
 * single "topicChange" message carrying the item's text. The second test checks that a
 * DocumentTreeModel lists an information item before a topic in its flattened list.
 */
package de.fendedor.ipsi.concertchat.applications.virtualmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.concertchat.applications.ApplicationSession;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MeetingChatTest {

    /** Where the moderator's topic change button of the first agenda item lies in the view. */
    private static Point topicChangeButton(CoordinationView view) {
        // Rendering the first element configures the renderer for that cell before the pixel test.
        CoordinationRenderer renderer = (CoordinationRenderer) view.getCellRenderer();
        renderer.getListCellRendererComponent(view, view.getModel().getElementAt(0), 0, false, false);
        Rectangle cell = view.getCellBounds(0, 0);
        // Tests every pixel of the cell and returns the first hit, moved 2 px right and down and
        // converted to view coordinates; null while no pixel hits.
        for (int y = 0; y < cell.height; y++) {
            for (int x = 0; x < cell.width; x++) {
                if (renderer.isOverTopicChangeButton(new Point(x, y))) {
                    return new Point(cell.x + x + 2, cell.y + y + 2);
                }
            }
        }
        return null;
    }

    @Test
    public void moderatorSendsTopicChange() throws Exception {
        // Read when the chat is constructed, so it is set first and cleared in finally.
        System.setProperty(MeetingChat.MODERATOR, "anna");
        final MeetingChat chat = new MeetingChat();
        ApplicationSession anna = new ApplicationSession(chat, "meeting", "anna");
        final JFrame frame = new JFrame();
        try {
            // An agenda item as the server puts it into a meeting room.
            TopicMessage topic = new TopicMessage();
            topic.setHeaderNo("1");
            topic.setMessageText("Budget");
            // Sent straight on the channel under the type "meetingDocumentItem" and key "1", as an
            // item put in by the server.
            anna.session.getChannel().sendMessage("meetingDocumentItem", "1", topic);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The view needs to be shown so that cells get bounds and the agenda text gets
                    // laid out.
                    frame.getContentPane().add(chat);
                    frame.setSize(800, 600);
                    frame.setVisible(true);
                }
            });

            final CoordinationView view = ((DiscussionView) ((javax.swing.JScrollPane) chat.getMaterialPanel()
                    .getContentPane().getComponent(0)).getViewport().getView()).getCoordinationView();
            // The agenda text is laid out asynchronously; the button has bounds once it is.
            Point found = null;
            // Up to 100 tries, 50 ms apart (about 5 s); found stays null if the button never gets
            // bounds, and the assertion then fails.
            for (int tries = 0; found == null && tries < 100; tries++) {
                Thread.sleep(50);
                // A one-element array carries the result out of the anonymous Runnable, whose
                // captured locals must be final.
                final Point[] result = new Point[1];
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        result[0] = topicChangeButton(view);
                    }
                });
                found = result[0];
            }
            assertNotNull(found);
            final Point p = found;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // A single left click at the found point, sent straight to the view as a
                    // MOUSE_CLICKED event.
                    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                            p.x, p.y, 1, false, MouseEvent.BUTTON1));
                }
            });
            ApplicationSession.flush();

            ListModel chatList = chat.getPersistentChatModel().getChatListModel();
            // Only the topic change is in the chat list; the agenda item itself is not counted as
            // a chat message.
            assertEquals(1, chatList.getSize());
            IChatMessage message = (IChatMessage) chatList.getElementAt(0);
            assertEquals("topicChange", message.getType().getLogicalName());
            assertEquals("Budget", message.getMessageText());
        } finally {
            // Cleared and the frame disposed even on failure, so later tests see no moderator and
            // no leftover window.
            System.clearProperty(MeetingChat.MODERATOR);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
            anna.close();
        }
    }

    @Test
    public void topLevelInfoItemComesFirstInTheFlatList() {
        DocumentTreeModel model = new DocumentTreeModel();
        DefaultListModel items = new DefaultListModel();
        model.setChatListModel(items);
        TopicMessage topic = new TopicMessage();
        topic.setHeaderNo("1");
        topic.setMessageText("Budget");
        items.addElement(topic);
        ReferencingMessage info = new ReferencingMessage();
        info.setType(MessageType.getMessageType("information_item"));
        info.setMessageText("Room 2");
        // The information item is added after the topic, yet the flat list is expected to place it
        // first.
        items.addElement(info);

        ListModel flat = model.getFlattenedListModel();
        assertEquals(2, flat.getSize());
        assertSame(info, ((ItemViewModel) flat.getElementAt(0)).getMessage());
        assertSame(topic, ((ItemViewModel) flat.getElementAt(1)).getMessage());
    }
}
