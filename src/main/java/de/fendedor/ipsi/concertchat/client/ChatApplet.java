/*
 * A Swing client that shows a login panel, logs in and joins a chat session, then swaps the panel
 * for the chat application and its menu. The login runs as a state machine on LoginProcessModel:
 * listeners on states 3, 4 and 5 handle failure, send the login, and join the session. The
 * application object is created on its own thread while the user logs in. A two-count semaphore
 * shared by that thread and the session-join callback lets initApplication build the GUI only
 * after both have finished. Both paths call stop() before the process exits, which leaves the
 * session and logs out.
 */
package de.fendedor.ipsi.concertchat.client;

import de.fendedor.ipsi.concertchat.framework.FenvenixClientConnection;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.IClientConnection;
import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.concertchat.framework.kickban.KickBanListenerModule;
import de.fendedor.ipsi.framework.ImplementationsFactory;
import de.fendedor.ipsi.states.StateEvent;
import de.fendedor.ipsi.states.StateListener;
import de.fendedor.ipsi.threads.Semaphore;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.gui.WindowUtilities;
import de.fraunhofer.ipsi.fenvenix.common.util.URLHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Embedded as a panel in a frame built by startClient; it also resolves menu actions, using its
 * own "app." actions and delegating all other names to the chat application.
 */
public class ChatApplet extends JPanel implements IActionProvider {

    public static final String RES_BUNDLE = "de.fendedor.ipsi.concertchat.res.gui";

    /**
     * Looks up a key in the gui bundle; every user message in this class goes through here.
     */
    public static String loadResString(final String key) {
        return ResBundle.getString(RES_BUNDLE, key);
    }

    /*
    shared variables between event dispatcher thread and newly created application
    thread. Both threads decrement this as soon as they reached the point, where
    the application is created and the session has been joined -> continue
    with GUI  stuff
     */
    protected Semaphore startSemaphore;

    /**
     * Filled in on the creator thread in createGUIAsynchronously, so it is null until that thread
     * has run createApplication.
     */
    protected IChatApplication application;
    /**
     * Set from the session-join callback before that path decrements the semaphore, so
     * initApplication can read it once both decrements are done.
     */
    protected IPersistentSession session;
    protected LoginProcessModel loginModel;
    /**
     * Reset to null once the application GUI replaces it; initApplication uses the null to tell it
     * has already run.
     */
    protected GenericLoginPanel loginPanel = null;
    /**
     * Parameters from the last login reply, stored whether the login succeeded or failed.
     */
    protected Map loginParams;
    /**
     * Maps "app."-prefixed action names to Swing actions; getAction looks names with that prefix
     * up here.
     */
    protected Map basicActions = new HashMap();

    /**
     * Only builds the model, panel and actions; nothing is shown or connected until startClient
     * runs.
     */
    public ChatApplet() {
        // initialize LookAndFeel to default value
        TestFrame.initLookAndFeel();

        startSemaphore = new Semaphore(2); // both members must get even to 0 !

        // add the login panel
        setLayout(new BorderLayout());
        loginModel = new LoginProcessModel();
        loginPanel = createLoginPanel(loginModel);

        initActions();
    }

    private void initActions() {
        // The quit action leaves the session and logs out before exiting, so the server sees the
        // user go.
        basicActions.put("app.quit", new AbstractAction("Quit ConcertChat") {
            public void actionPerformed(ActionEvent e) {
                stop();
                System.exit(0);
            }
        });
    }

    protected LoginProcessModel getLoginModel() {
        return loginModel;
    }

    protected IChatApplication createApplication() {
        // The class name comes from getApplicationClassName, so a subclass overriding that method
        // changes which application is created.
        return (IChatApplication) ImplementationsFactory.createObject(getApplicationClassName());
    }

    // this can be overwritten by subclass having no property set
    protected String getApplicationClassName() {
        return System.getProperty("application");
    }

    public String getChannelID() {
        // A missing or blank property becomes "", which setupLoginModel reads as "let the user
        // pick the room".
        String roomName = System.getProperty("channelID");
        roomName = roomName == null ? "" : roomName.trim();
        return roomName;
    }

    public static String getLoginHandle() {
        String loginHandle = System.getProperty("loginHandle");
        loginHandle = loginHandle == null ? "" : loginHandle.trim();
        return loginHandle;
    }

    public static String getSessionKey() {
        // May return null; the value goes to the login model and from there into the login
        // parameters unchanged.
        return System.getProperty("sessionKey");
    }

    protected void setupLoginModel(LoginProcessModel loginModel) {
        // TODO: encapsulate the info...
        String roomName = getChannelID();
        String loginHandle = getLoginHandle();
        String sessionKey = getSessionKey();

        // Example: channelID "" gives nickname_and_room whatever the handle; channelID "lobby"
        // with an empty handle gives onlynickname; both set gives all_set.
        boolean freeRoomChoosing = "".equals(roomName);
        boolean freeHandleChoosing = "".equals(loginHandle);

        loginModel.setRoomID(roomName);
        loginModel.setFixedRoom(!freeRoomChoosing);

        loginModel.setLoginHandle(loginHandle);
        loginModel.setFixedHandle(!freeHandleChoosing);
        loginModel.setSessionKey(sessionKey);

        loginModel.setMessage(
                loadResString(freeRoomChoosing
                    ? "login.msg.nickname_and_room"
                    : (freeHandleChoosing ? "login.msg.onlynickname" : "login.msg.all_set")));
        loginModel.setPassword("");

        // default: password NOT needed -> anonymous login
        loginModel.setPswNeeded((SystemProperties.getBooleanProperty("pw_needed", false)));
    }

    protected IClientConnection createClientConnection() {
        // Adds a kick/ban listener to the default module set and gives it a reference to this
        // applet.
        return new FenvenixClientConnection() {
            protected Map createModules() {
                Map modules = super.createModules();
                modules.put("KickBanListener", new KickBanListenerModule(ChatApplet.this));
                return modules;
            }
        };
    }

    protected GenericLoginPanel createLoginPanel(LoginProcessModel loginModel) {
        return new GenericLoginPanel(loginModel);
    }

    private void setupLoginHandling(final LoginProcessModel loginModel) {
        // State 3 is set by the login observer on failure; the handler re-prompts or tells the
        // user to quit.
        loginModel.addStateListener(new StateListener(3) {
            public void stateReached(StateEvent e) {
                handleLoginFailure();
            }
        });

        // Entering state 4 sends the login, either straight from setupLoginState for a fixed
        // process or when the model is moved to 4.
        loginModel.addStateListener(new StateListener(4) {
            public void stateReached(StateEvent e) {
                doLogin();
            }
        });

        // join the session once the login succeeded
        loginModel.addStateListener(new StateListener(5) {
            // One observer per listener; success makes this the second of the two semaphore
            // decrements, denial ends the process with exit code 1.
            ISessionJoinObserver observer = new ISessionJoinObserver() {
                public void sessionJoined(IPersistentSession session, String sessionID) {
                    // session joined successfully, decrement semaphore, that might allow
                    // us to call initApplication()
                    ChatApplet.this.setSession(session);

                    startSemaphore.decrement();
                    initApplication();
                }

                public void sessionJoinDenied(String sessionID, String reason) {
                    Log.fatal("Failed to join session:" + reason);
                    JOptionPane.showMessageDialog(ChatApplet.this, reason);
                    System.exit(1);
                }
            };

            public void stateReached(StateEvent event) {
                // Joins the room held in the model under the application class name, so both must
                // be set before state 5.
                ClientConnection.getClientConnection().joinSession(
                        loginModel.getRoomID(), getApplicationClassName(), observer);
            }
        });
    }

    protected void setupLoginState(LoginProcessModel loginModel) {
        // A fixed process skips the input state and logs in at once; otherwise state 1 waits for
        // the user.
        if (loginModel.isFixedProcess())
            loginModel.setState(4);
        else
            loginModel.setState(1);
    }

    protected void handleLoginFailure() {
        // Deferred to the event dispatch thread because the login observer may call this from a
        // connection thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                String loginHandle = loginModel.getLoginHandle();

                // A fixed handle that is not pre-authenticated cannot be changed, so the user is
                // told the name is in use and the model goes to state 0.
                if (loginModel.isFixedProcess() && !loginModel.isPreAuthProcess()) {
                    String message = loadResString("login.msg.name_in_use_must_quit");
                    message = StringUtilities.replacePlaceholder(
                            message, 'n', loginHandle);
                    loginModel.setMessage(message);
                    loginModel.setState(0);
                } else {
                    loginModel.setMessage(
                            loadResString(
                                    (!loginModel.isFixedRoom()
                                        ? "login.msg.nickname_and_room"
                                        : (!loginModel.isFixedHandle()
                                            ? "login.msg.onlynickname"
                                            : "login.msg.all_set"))));
                    // A pre-auth session key is cleared after a failure so the next attempt does
                    // not resend it.
                    if (loginModel.isPreAuthProcess()) {
                        loginModel.setSessionKey(null);
                    }

                    loginModel.setState(1);
                }
            }
        });
    }

    protected void doLogin() {
        // For an anonymous login the password is sent as null, not as the empty string stored in
        // the model.
        boolean anonymous = !loginModel.isPswNeeded();
        String psw = anonymous ? null : loginModel.getPassword();
        String loginHandle = loginModel.getLoginHandle();

        ClientConnection.getClientConnection().login(
                loginHandle, psw, anonymous, createLoginParams(),
                new ILoginObserver() {
                    public void loggedIn(LoginEvent e) {
                        // Stored before the success check, so a failed login also replaces the
                        // earlier parameters.
                        loginParams = e.getParams();

                        if (e.isSuccessfull()) {
                            loginModel.setState(5);
                        }
                        else {
                            loginModel.setFailMessage(e.getFailReason());
                            loginModel.setState(3);
                        }
                    }
                }
        );
    }

    /**
     * The session key may be null when the property was not set; it is put in the map as is.
     */
    protected Map createLoginParams() {
        HashMap paramMap = new HashMap();

        paramMap.put("channelID", loginModel.getRoomID());
        paramMap.put("sessionKey", loginModel.getSessionKey());

        return paramMap;
    }

    public IPersistentSession getSession() {
        return session;
    }

    protected void setSession(IPersistentSession session) {
        this.session = session;
    }

    /**
     * Called by both the creator thread and the session-join callback after each decrements. Being
     * synchronized, the first caller waits here holding the lock until both decrements are done;
     * the second enters afterwards and returns at the loginPanel check.
     */
    protected synchronized void initApplication() {
        startSemaphore.waitForRelease();  // WAIT to release semaphore

        if (loginPanel == null)
            return;

        String className = StringUtilities.getClassName(getApplicationClassName());
        // Uses the joined session's user handle and channel ID, so session must already be set.
        String title = className + ": " + session.getUser().getHandleName() +
                " (" + session.getChannel().getChannelID() + ")";

        JFrame frame = GUIUtilities.getJFrame(ChatApplet.this);
        frame.setTitle(title);

        application.setSession(session);

        // The login panel is swapped for the application component in the same BorderLayout center
        // slot.
        remove(loginPanel);
        add(application.getComponent(), BorderLayout.CENTER);

        constructMenu(frame);

        // The frame, not only this panel: the menu bar is laid out in the frame's root pane.
        frame.validate();
        repaint();
        // Cleared last so a second call returns early instead of adding the application twice.
        loginPanel = null;
    }

    private void constructMenu(JFrame frame) {
        // The menu config URL defaults to menuconf.xml; a null menu bar leaves the frame without a
        // menu.
        JMenuBar menuBar = MenuBuilder.buildMenu(
                URLHelper.getURL(SystemProperties.getProperty("ipsi.concertchat.menuconf", "menuconf.xml")),
                this);
        if (menuBar != null) {
            frame.setJMenuBar(menuBar);
        }
    }

    /**
     * Safe to call before joining: the session is only left if one was set, but logout is always
     * sent.
     */
    public void stop() {
        if (session != null)
            session.leave();
        ClientConnection.getClientConnection().logout();
    }

    private void createGUIAsynchronously() {
        // Runs concurrently with the login so application creation does not hold up the login GUI;
        // it supplies the other semaphore decrement.
        Thread applicationCreator = new Thread("Creating ChatApplication") {
            public void run() {
                application = createApplication();

                startSemaphore.decrement();
                initApplication();
            }
        };

        applicationCreator.start();
    }

    public IChatApplication getApplication() {
        return application;
    }

    public static void main(String[] args) {
        // load systemProperties
        String propertiesFileURL =
                SystemProperties.getProperty("fenvenix.client.properties", "client.xml");
        // Properties must be loaded before the constructor and startClient, which read channelID,
        // loginHandle, sizes and other settings from them.
        SystemProperties.loadProperties(propertiesFileURL);

        ChatApplet client = new ChatApplet();
        client.startClient();
    }

    protected void startClient() {
        // The connection must be installed before any login state is set, since doLogin and the
        // join listener fetch it globally.
        ClientConnection.setClientConnection(createClientConnection());
        setupLoginModel(loginModel);
        setupLoginHandling(loginModel);

        add(loginPanel, BorderLayout.CENTER);

        JFrame frame = createFrame();
        frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.pack();

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Runs stop() on close, before EXIT_ON_CLOSE ends the process, so the session is left and
        // the user logged out.
        frame.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        stop();
                    }
                }
        );

        frame.show();

        // Started after the frame exists, since initApplication looks up the frame that contains
        // this panel.
        createGUIAsynchronously();

        // Set once the frame and the application thread exist: a fixed process moves straight to
        // state 4 and, over a synchronous connection, runs doLogin() up to initApplication() here.
        setupLoginState(loginModel);
    }

    protected JFrame createFrame() {
        // Example: the 800x600 default on a 640x480 visible area is clamped to 640x480; on
        // 1024x768 it stays 800x600.
        int width = SystemProperties.getIntProperty("cc.client.width", 800);
        int height = SystemProperties.getIntProperty("cc.client.height", 600);
        Dimension size = new Dimension(width, height);

        JFrame frame = new JFrame(StringUtilities.getClassName(getApplicationClassName()));
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();
        if (gc != null) {
            // UI for this app should not exceed visible area
            Rectangle screenSize = WindowUtilities.getRealScreenSize(gc);
            Dimension screensSize = screenSize.getSize();

            size.width = Math.min(size.width, screensSize.width);
            size.height = Math.min(size.height, screensSize.height);
        }

        // The icon is loaded relative to ChatApplet's class object, which is loaded once and
        // cached in chatAppletClass.
        ImageIcon ipsiIcon = ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/concertchat/res/ipsi-icon16.gif",
                chatAppletClass == null
                    ? (chatAppletClass = loadClass("de.fendedor.ipsi.concertchat.client.ChatApplet"))
                    : chatAppletClass);
        if (ipsiIcon != null && ipsiIcon.getImage() != null)
            frame.setIconImage(ipsiIcon.getImage());

        // The clamped size becomes the panel's preferred size, which the frame.pack() call in
        // startClient uses.
        setPreferredSize(size);

        return frame;
    }

    public Action getAction(String actionName) {
        if (actionName == null)
            return null;

        // Names without the "app." prefix are delegated to the chat application, so they only
        // resolve once it has been created.
        if (actionName.startsWith("app.")) {
            return (Action) basicActions.get(actionName);
        }
        else {
            return application.getAction(actionName);
        }
    }

    /**
     * After the message dialog the client logs out and exits with code 0.
     */
    public void kickedOut() {
        String msg = loadResString("kickban.msgs.toBanned");
        JOptionPane.showMessageDialog(application.getComponent(), msg);
        logout();
    }

    /**
     * Both branches fill the u (user) and m (message) placeholders the same way; only the resource
     * key differs.
     */
    public void kickingDone(boolean done, String msg, String bannedUser) {
        String message;

        if (done) {
            message = loadResString("kickban.msgs.done");
            message = StringUtilities.replacePlaceholder(
                    message, 'u', bannedUser);
            message = StringUtilities.replacePlaceholder(
                    message, 'm', msg);
        }
        else {
            message = loadResString("kickban.msgs.failure");
            message = StringUtilities.replacePlaceholder(
                    message, 'u', bannedUser);
            message = StringUtilities.replacePlaceholder(
                    message, 'm', msg);
        }

        JOptionPane.showMessageDialog(application.getComponent(), message);
    }

    private void logout() {
        stop();
        System.exit(0);
    }

    static Class chatAppletClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError with the original exception kept as its
     * cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)
                new NoClassDefFoundError().initCause(e);
        }
    }
}
