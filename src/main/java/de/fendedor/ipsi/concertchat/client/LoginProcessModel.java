/*
 * Holds the inputs of a login, namely room, handle, password or session key and the messages
 * shown, next to the current login state, which callers switch by number through setState. The
 * fixed and password flags together decide whether the login can start without user input, and a
 * session key replaces the password in that decision. All listener registration goes through the
 * inherited user-keyed methods with one shared key.
 */
package de.fendedor.ipsi.concertchat.client;

import de.fendedor.ipsi.states.DefaultStateModel;
import de.fendedor.ipsi.states.IAction;
import de.fendedor.ipsi.states.IStateModel;
import de.fendedor.ipsi.states.State;
import de.fendedor.ipsi.states.StateListener;
import de.fendedor.ipsi.user.GuestUser;
import de.fendedor.ipsi.user.IUser;

/**
 * The data and the state of the login process. States: 0 disabled (login impossible, only exit),
 * 1 enter the login data, 3 login failed, 4 authenticating, 5 logged in and joining the session.
 */
public class LoginProcessModel extends DefaultStateModel {
    /**
     * Nobody is logged in while this model runs, so its listeners are kept under this key instead
     * of the current user.
     */
    private static final IUser LOGIN_PROCESS = new GuestUser("login", "process");

    /**
     * Room, handle and password start as empty strings, so their getters return empty text rather
     * than null until set; sessionKey starts null, which means no pre-authentication.
     */
    private String roomID = "";
    private String loginHandle = "";
    private String password = "";
    private String sessionKey;
    private String message;
    private String failMessage;
    private boolean fixedRoom;
    private boolean fixedHandle;
    private boolean pswNeeded;

    public LoginProcessModel() {
        // A new model starts in state 0.
        super(new LoginState(0));
    }

    public void setState(int category) {
        // Each call wraps the number in a new LoginState before handing it to the inherited
        // setState.
        setState(new LoginState(category));
    }

    public void addStateListener(StateListener listener) {
        // Add and remove both use the same fixed key, so a listener added here is removed by the
        // matching method here.
        addStateListener(listener, LOGIN_PROCESS);
    }

    public void removeStateListener(StateListener listener) {
        removeStateListener(listener, LOGIN_PROCESS);
    }

    /**
     * A session key authenticates the user instead of a password.
     */
    public boolean isPreAuthProcess() {
        return sessionKey != null;
    }

    /**
     * True when room and handle are given and nothing is left to type: the login starts at once.
     */
    public boolean isFixedProcess() {
        // For example, with fixed room and handle and pswNeeded true, the login starts at once
        // only if a session key is set; with pswNeeded false the key does not matter, and without
        // both fixed flags the result is always false.
        return fixedRoom && fixedHandle && (!pswNeeded || isPreAuthProcess());
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(String loginHandle) {
        this.loginHandle = loginHandle;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public boolean isFixedRoom() {
        return fixedRoom;
    }

    public void setFixedRoom(boolean fixedRoom) {
        this.fixedRoom = fixedRoom;
    }

    public boolean isFixedHandle() {
        return fixedHandle;
    }

    public void setFixedHandle(boolean fixedHandle) {
        this.fixedHandle = fixedHandle;
    }

    public boolean isPswNeeded() {
        return pswNeeded;
    }

    public void setPswNeeded(boolean pswNeeded) {
        this.pswNeeded = pswNeeded;
    }

    /**
     * The states are set directly by the applet and the panel; no action leads from one to the
     * next.
     */
    public static class LoginState extends State {
        public LoginState(int category) {
            super(category);
        }

        /**
         * Ignores every action, leaving the state model unchanged.
         */
        public void evaluateAction(IAction action, IStateModel stateModel) {
        }
    }
}
