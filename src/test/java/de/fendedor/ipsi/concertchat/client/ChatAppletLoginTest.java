/*
 * Drives the chat client's login through its states over a local connection whose login refuses
 * the handle "taken". Each test sets its room and handle through system properties or through the
 * login panel, starts the client and reads the login model's state category. State changes happen
 * on the event thread, so every read first waits for the thread to finish queued work. A shown
 * application is checked by its component, its frame title and its menu bar.
 */
package de.fendedor.ipsi.concertchat.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.awareness.AwarenessPanel;
import de.fendedor.ipsi.concertchat.framework.IClientConnection;
import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login states of the chat client over a LocalClientConnection that refuses the handle
 * "taken".
 */
public class ChatAppletLoginTest {

    /** The application started after the login: an empty panel. */
    public static class EmptyApplication implements IChatApplication {
        private IPersistentSession session;
        private JPanel component = new JPanel();

        public void setSession(IPersistentSession session) {
            this.session = session;
        }

        public IPersistentSession getSession() {
            return session;
        }

        public JComponent getComponent() {
            return component;
        }

        /**
         * No actions are offered, so every key yields null.
         */
        public Action getAction(String key) {
            return null;
        }

        public IPersistentChatModel getPersistentChatModel() {
            return null;
        }

        public AwarenessPanel getAwarenessPanel() {
            return null;
        }

        public TitledPanel getMaterialPanel() {
            return null;
        }
    }

    /**
     * These properties are read when the client starts; clearing them before and after each test
     * keeps one test's login from leaking into the next.
     */
    private static final String[] PROPERTIES = {"application", "channelID", "loginHandle", "sessionKey", "pw_needed"};

    private LocalChatContainer applet;
    private GenericLoginPanel loginPanel;

    @Before
    public void setUp() {
        for (int i = 0; i < PROPERTIES.length; i++)
            System.clearProperty(PROPERTIES[i]);
        // The client starts this class after login, which is why the expected titles begin with
        // ChatAppletLoginTest$EmptyApplication.
        System.setProperty("application", EmptyApplication.class.getName());
    }

    @After
    public void tearDown() {
        // Disposes the frame that the client opened, if one was found.
        JFrame frame = GUIUtilities.getJFrame(applet);
        if (frame != null)
            frame.dispose();
        for (int i = 0; i < PROPERTIES.length; i++)
            System.clearProperty(PROPERTIES[i]);
    }

    /**
     * Any handle but "taken" goes to the normal local login; "taken" gets a failed LoginEvent with
     * the reason "in use" and no user.
     */
    private void start() {
        applet = new LocalChatContainer(null) {
            protected IClientConnection createClientConnection() {
                return new LocalClientConnection() {
                    protected void doLogin(String handle, String password, boolean asGuest, Map params,
                                           ILoginObserver observer) {
                        if ("taken".equals(handle))
                            observer.loggedIn(new LoginEvent(this, null, false, "in use", null));
                        else
                            super.doLogin(handle, password, asGuest, params, observer);
                    }
                };
            }
        };
        // Kept before starting, because the container's own field is set to null once the
        // application replaces the login panel.
        loginPanel = applet.loginPanel;
        applet.startClient();
    }

    /**
     * The empty task runs only after everything queued before it on the event thread, so the state
     * read afterwards includes those changes.
     */
    private int state() throws Exception {
        // handleLoginFailure() sets its state later on the event thread
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // The categories used here are 0 for a refused fixed login, 1 for waiting for input and 5
        // for a shown application.
        return applet.getLoginModel().getCurrentState().getCategory();
    }

    /**
     * Fills the room and handle fields and fires the handle field's action, as pressing Enter
     * would, all on the event thread.
     */
    private void submit(final String room, final String handle) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                loginPanel.getRoomField().setText(room);
                loginPanel.getHandleField().setText(handle);
                loginPanel.getHandleField().postActionEvent();
            }
        });
    }

    private void assertApplicationShown(String title) throws Exception {
        // Polls for up to 100 × 50 ms = 5 s until the login panel has been removed.
        for (int i = 0; i < 100 && applet.loginPanel != null; i++)
            Thread.sleep(50);
        assertEquals(5, state());
        // The application's component must have replaced the login panel as the container's first
        // child.
        assertSame(applet.getApplication().getComponent(), applet.getComponent(0));
        JFrame frame = GUIUtilities.getJFrame(applet);
        // The title is the application class name followed by the handle and the room in
        // parentheses, for example "...: anna (r1)".
        assertEquals(title, frame.getTitle());
        // the menu of menuconf.xml, laid out in the frame
        assertEquals("Quit ConcertChat", frame.getJMenuBar().getMenu(0).getItem(0).getText());
        // A positive height shows that the menu bar has been laid out in the frame, not just
        // created.
        assertTrue(frame.getJMenuBar().getHeight() > 0);
    }

    @Test(timeout = 10000)
    public void fixedLoginShowsTheApplication() throws Exception {
        // With room and handle fixed by properties the client logs in without any input from the
        // panel.
        System.setProperty("channelID", "r1");
        System.setProperty("loginHandle", "anna");
        start();
        assertApplicationShown("ChatAppletLoginTest$EmptyApplication: anna (r1)");
    }

    @Test(timeout = 10000)
    public void refusedFixedLoginMustQuit() throws Exception {
        System.setProperty("channelID", "r1");
        System.setProperty("loginHandle", "taken");
        start();
        // A refused fixed login falls to state 0 with a message to quit, since the fixed handle
        // cannot be changed.
        assertEquals(0, state());
        assertEquals("The nickname taken is already in use. Please quit and try again later.",
                applet.getLoginModel().getMessage());
    }

    @Test(timeout = 10000)
    public void refusedFreeLoginMayBeRetried() throws Exception {
        // Without fixed properties the client waits in state 1 for the user to fill in the panel.
        start();
        assertEquals(1, state());
        submit("r2", "taken");
        // After the refusal the panel is still in state 1, and the fail message is the reason
        // passed by doLogin.
        assertEquals(1, state());
        assertEquals("in use", applet.getLoginModel().getFailMessage());
        // A second attempt with a free handle in the same room must succeed.
        submit("r2", "bob");
        assertApplicationShown("ChatAppletLoginTest$EmptyApplication: bob (r2)");
    }
}
