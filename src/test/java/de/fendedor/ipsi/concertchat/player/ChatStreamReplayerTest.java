/*
 * Records rooms through real applications on a LocalClientConnection and stores what crossed the
 * channel with ChannelStorage.addMessage. It then opens the session file in ChatStreamReplayer or
 * SessionViewer and checks that replay ends on the last message and rebuilds the whiteboard
 * contents. Further tests make the player refuse session files that name a class which is not an
 * application or that hold a class outside the allowed packages, and check that a repeated
 * timeline event does not move the timeline. The player fills and plays its timeline over time, so
 * loaded, playToTheEnd and refused poll with short sleeps up to a fixed limit, and closeFrames
 * disposes all windows after each test.
 */
package de.fendedor.ipsi.concertchat.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.DefaultApplicationModel;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.TabbedChat;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.whiteboard.TabbedWhiteboardDescriptor;
import de.fendedor.ipsi.concertchat.applications.whiteboard.WhiteboardChat;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;
import de.fendedor.ipsi.framework.user.client.FenvenixClientUserFactory;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleTool;
import de.fendedor.ipsi.whiteboard.tools.ToolBar;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Records a room through its application on a local connection, saves it as a session file and
 * replays it in the player and the viewer.
 */
public class ChatStreamReplayerTest {
    /**
     * Holds the session files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before any test and sets up the local user environment that the logins in record
     * run in.
     */
    @BeforeClass
    public static void localUsers() {
        FenvenixClientUserFactory.setupLocalReplicationTestEnvironment();
    }

    /**
     * Disposes every Frame, including player and viewer windows, so none carries its state into
     * the next test.
     */
    @After
    public void closeFrames() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            frames[i].dispose();
    }

    /**
     * The steps record runs on the event thread with the opened application and its session.
     */
    private interface Actions {
        void run(BaseChatPanel app, IPersistentSession session) throws Exception;
    }

    /** Opens the application in room r1, lets it act and stores what went over the channel as the server does. */
    private File record(final Class appClass, final Actions actions) throws Exception {
        // Filled on the event thread in arrival order and read only after invokeAndWait has
        // returned.
        final List sent = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    LocalClientConnection connection = new LocalClientConnection();
                    // Installed as the global client connection before the application is created.
                    ClientConnection.setClientConnection(connection);
                    connection.login("anna", "", true, Collections.EMPTY_MAP, new ILoginObserver() {
                        public void loggedIn(LoginEvent event) {
                        }
                    });
                    // appClass needs a public no-argument constructor and must be a BaseChatPanel,
                    // or the cast fails.
                    final BaseChatPanel app = (BaseChatPanel) appClass.newInstance();
                    connection.joinSession("r1", appClass.getName(), new ISessionJoinObserver() {
                        public void sessionJoined(IPersistentSession session, String channelID) {
                            // The listener is added before the application gets the session, so
                            // messages the application sends while taking over the session are
                            // captured too.
                            session.getChannel().addChannelListener(new ChannelListener() {
                                public void messageReceived(MessageEvent event) {
                                    sent.add(event.getMessageContainer());
                                }
                            });
                            app.setSession(session);
                        }

                        public void sessionJoinDenied(String channelID, String reason) {
                        }
                    });
                    // app.getSession() is only set once sessionJoined has run, so this assumes
                    // joinSession called it before returning.
                    actions.run(app, app.getSession());
                    app.getSession().getChannel().setJoined(false);
                }
                catch (Exception e) {
                    // Wraps checked exceptions so they can leave Runnable.run; invokeAndWait
                    // rethrows them and the test fails.
                    throw new RuntimeException(e);
                }
            }
        });
        // stored as the server stores a room: each message in turn, then the session file is saved
        File file = new File(folder.getRoot(), appClass.getName() + ".jno");
        // addMessage stamps each message with time and indexes and saves the file after every
        // message, so the file holds all captured messages once the loop ends.
        ChannelStorage storage = new ChannelStorage("r1", null, appClass.getName(), file);
        for (int i = 0; i < sent.size(); i++)
            storage.addMessage((MessageContainer) sent.get(i));
        return file;
    }

    /**
     * Starts editing, sets the text and sends, in the same order the editor test uses.
     */
    private static void send(BaseChatPanel app, String text) {
        app.getMessageModel().startEditing();
        app.getMessageModel().setProperty(MessageModel.TEXT, text);
        app.getMessageModel().sendMessage();
    }

    private static void drawRectangle(Whiteboard whiteboard) {
        ToolBar toolbar = whiteboard.getToolbar();
        for (int i = 0; i < toolbar.getComponentCount(); i++)
            if (toolbar.getComponent(i) instanceof ToolToggleButton
                    && ((ToolToggleButton) toolbar.getComponent(i)).getTool() instanceof RectangleTool)
                ((ToolToggleButton) toolbar.getComponent(i)).doClick();
        Component viewer = whiteboard.getViewer();
        // Press at (20, 20), drag to (60, 50), release at (90, 80); only the first two events,
        // where i < 2, carry the button-down mask.
        int[][] events = { { MouseEvent.MOUSE_PRESSED, 20, 20 }, { MouseEvent.MOUSE_DRAGGED, 60, 50 },
                { MouseEvent.MOUSE_RELEASED, 90, 80 } };
        for (int i = 0; i < events.length; i++)
            viewer.dispatchEvent(new MouseEvent(viewer, events[i][0], System.currentTimeMillis(),
                    i < 2 ? InputEvent.BUTTON1_DOWN_MASK : 0, events[i][1], events[i][2], 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Depth-first, parent before children. The component itself is included when it matches, and
     * the same list is filled and returned.
     */
    private static List find(Component c, Class type, List found) {
        if (type.isInstance(c))
            found.add(c);
        if (c instanceof Container)
            for (int i = 0; i < ((Container) c).getComponentCount(); i++)
                find(((Container) c).getComponent(i), type, found);
        return found;
    }

    /**
     * Returns the first slider backed by a GlobalTimelineModel, or null if there is none.
     */
    private static JSlider timeline(Component c) {
        List sliders = find(c, JSlider.class, new ArrayList());
        for (int i = 0; i < sliders.size(); i++)
            if (((JSlider) sliders.get(i)).getModel() instanceof GlobalTimelineModel)
                return (JSlider) sliders.get(i);
        return null;
    }

    /** Waits until the player shows a session with this many events on its timeline; returns its slider. */
    private static JSlider loaded(Component player, int events) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about ten seconds. If player is null, find returns an empty
        // list, the slider stays null, and the wait ends in the AssertionError.
        for (int i = 0; i < 200; i++) {
            JSlider slider = timeline(player);
            if (slider != null && slider.getMaximum() == events)
                return slider;
            Thread.sleep(50);
        }
        throw new AssertionError("session not loaded");
    }

    private static String lastMessage(BaseChatPanel app) {
        IMessageListModel shown = app.getChatPanel().getMultipleChatView().getMessageListModel();
        // The text of the bottom message in the multiple chat view, or null when the view is
        // empty.
        return shown.getSize() == 0 ? null : shown.getMessageSelectionAt(shown.getSize() - 1).getMessage().getMessageText();
    }

    /**
     * Counts the RectangleStuff items among all stuff in the viewer's shown world.
     */
    private static int rectangles(Whiteboard whiteboard) {
        List stuff = whiteboard.getViewer().getShownWorld().getStuffList();
        int n = 0;
        for (int i = 0; i < stuff.size(); i++)
            if (stuff.get(i) instanceof RectangleStuff)
                n++;
        return n;
    }

    private static void playToTheEnd(JSlider slider) throws InterruptedException {
        slider.setValue(0);
        // Reaches the play button by position: the first child of the first component of the
        // slider's grandparent. This breaks if the player's layout changes.
        AbstractButton play = (AbstractButton) ((Container) slider.getParent().getParent().getComponent(0)).getComponent(0);
        play.doClick();
        // Same limit as loaded, then asserts that the slider really reached its maximum.
        for (int i = 0; i < 200 && slider.getValue() < slider.getMaximum(); i++)
            Thread.sleep(50);
        assertEquals(slider.getMaximum(), slider.getValue());
    }

    @Test
    public void whiteboardAndTabbedChatRoomsReplayToTheirLastMessage() throws Exception {
        // The whiteboard room gets one rectangle stroke followed by two chat texts.
        File whiteboardRoom = record(WhiteboardChat.class, new Actions() {
            public void run(BaseChatPanel app, IPersistentSession session) {
                drawRectangle(((WhiteboardChat) app).getWhiteboardMaterialPanel().getWhiteboard());
                send(app, "a rectangle");
                send(app, "that's all");
            }
        });
        File tabbedRoom = record(TabbedChat.class, new Actions() {
            public void run(BaseChatPanel app, IPersistentSession session) {
                // what the Add material dialog sends for a whiteboard tab
                session.getChannel().sendMessage(DefaultApplicationModel.getTypeFor(""), "tab1",
                        new TabbedWhiteboardDescriptor("Board", "tab1", ""));
                send(app, "see the board");
            }
        });

        ChatStreamReplayer player = new ChatStreamReplayer();
        // The first session opens at index 0 of the player's session tabs.
        player.openSession(new FileInputStream(whiteboardRoom));
        JSlider slider = loaded(player, 7);
        WhiteboardChat whiteboardChat = (WhiteboardChat) find(player, WhiteboardChat.class, new ArrayList()).get(0);
        Whiteboard whiteboard = whiteboardChat.getWhiteboardMaterialPanel().getWhiteboard();
        // At position 0 nothing is replayed yet: no message and no rectangle.
        slider.setValue(0);
        assertEquals(null, lastMessage(whiteboardChat));
        assertEquals(0, rectangles(whiteboard));
        playToTheEnd(slider);
        assertEquals("that's all", lastMessage(whiteboardChat));
        assertEquals(1, rectangles(whiteboard));

        // a second session opens in its own tab and leaves the first one as it is
        player.openSession(new FileInputStream(tabbedRoom));
        // Component 1 of the content pane is the tabbed pane of open sessions; the second session
        // is at index 1.
        JTabbedPane sessions = (JTabbedPane) player.getContentPane().getComponent(1);
        slider = loaded(sessions.getComponentAt(1), 3);
        TabbedChat tabbedChat = (TabbedChat) find(sessions.getComponentAt(1), TabbedChat.class, new ArrayList()).get(0);
        playToTheEnd(slider);
        assertEquals("see the board", lastMessage(tabbedChat));
        // Replaying the tab message must give exactly one Whiteboard inside the tabbed chat.
        assertEquals(1, find(tabbedChat, Whiteboard.class, new ArrayList()).size());
        // Playing the second session must leave the first session's last message and rectangle
        // count unchanged.
        assertEquals("that's all", lastMessage(whiteboardChat));
        assertEquals(1, rectangles(whiteboard));
    }

    /**
     * Set only by NotAnApplication's static initializer, so it stays false as long as nothing
     * initializes that class.
     */
    static boolean notAnApplicationInitialized;

    public static class NotAnApplication {
        static {
            notAnApplicationInitialized = true;
        }
    }

    /** A session file without messages, written as the server writes one. */
    private File session(String name, String application, Object description) throws Exception {
        // Writes the same four objects ChannelStorage.save writes, with an empty message array and
        // any description the caller gives.
        File file = folder.newFile(name);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject("r1");
        out.writeObject(application);
        out.writeObject(description);
        out.writeObject(new MessageContainer[0]);
        out.close();
        return file;
    }

    /** Waits for the player's "Session not loadable" message and closes it. */
    private static boolean refused() throws InterruptedException {
        // Up to 100 tries 50 ms apart. The dialog is matched by its exact title and disposed, so a
        // later call does not find the same dialog again.
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
                if (windows[j] instanceof Dialog && windows[j].isShowing()
                        && "Session not loadable".equals(((Dialog) windows[j]).getTitle())) {
                    windows[j].dispose();
                    return true;
                }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void sessionNamingNoApplicationOrHoldingAForeignClassIsRefused() throws Exception {
        ChatStreamReplayer player = new ChatStreamReplayer();
        player.openSession(new FileInputStream(session("plain.jno", BaseChatPanel.class.getName(), null)));
        JTabbedPane sessions = (JTabbedPane) player.getContentPane().getComponent(1);
        // A plain BaseChatPanel session with no messages loads at tab 0 with a timeline maximum of
        // 0.
        loaded(sessions.getComponentAt(0), 0);

        // The file names a class that is not a BaseChatPanel. The session must be refused without
        // running that class's static initializer.
        player.openSession(new FileInputStream(session("noApplication.jno", NotAnApplication.class.getName(), null)));
        assertTrue(refused());
        assertFalse(notAnApplicationInitialized);
        // The description is a java.io.File, outside the java.lang, java.util and java.awt
        // packages and the project packages that ChannelStorage's session-file filter admits.
        player.openSession(new FileInputStream(session("foreign.jno", BaseChatPanel.class.getName(), new File("r1"))));
        assertTrue(refused());
    }

    @Test
    public void viewerReplaysTheSessionOfItsURL() throws Exception {
        File room = record(BaseChatPanel.class, new Actions() {
            public void run(BaseChatPanel app, IPersistentSession session) {
                send(app, "hello");
                send(app, "bye");
            }
        });
        // The viewer takes the file's URL from this system property; main is called with no
        // arguments.
        System.setProperty(SessionViewer.PLAYER_SESSIONURL, room.toURI().toURL().toString());
        SessionViewer.main(new String[0]);
        Frame viewer = null;
        // Picks the showing SessionViewer among all frames; if none is showing, viewer stays null
        // and loaded times out.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            if (frames[i] instanceof SessionViewer && frames[i].isShowing())
                viewer = frames[i];
        JSlider slider = loaded(viewer, 6);
        playToTheEnd(slider);
        assertEquals("bye", lastMessage((BaseChatPanel) find(viewer, BaseChatPanel.class, new ArrayList()).get(0)));
    }

    @Test
    public void anEventDeliveredAgainLeavesTheTimelineWhereItIs() {
        // One timeline without a global model and one with a GlobalTimelineModel, fed the same
        // events.
        DefaultClientTimeline timeline = new DefaultClientTimeline(null);
        DefaultClientTimeline withGlobal = new DefaultClientTimeline(new GlobalTimelineModel());
        // Three distinct events, e0, e1 and e2, with values 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            timeline.timelineEventAdded(new TimelineEvent("e" + i, i, i));
            withGlobal.timelineEventAdded(new TimelineEvent("e" + i, i, i));
        }
        timeline.setValue(2);
        // e0 is delivered again: the maximum must stay at 3, not 4, and the value set to 2 must
        // not move.
        timeline.timelineEventAdded(new TimelineEvent("e0", 0, 0));
        withGlobal.timelineEventAdded(new TimelineEvent("e0", 0, 0));
        assertEquals(3, timeline.getMaximum());
        assertEquals(2, timeline.getValue());
        assertEquals(3, withGlobal.getMaximum());
    }
}
