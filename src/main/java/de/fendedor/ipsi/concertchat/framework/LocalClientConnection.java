/*
 * Provides a client connection that needs no server, for local or offline use. Login succeeds at
 * once as a guest named by the login handle. Each joined session wraps a LocalPersistentChannel,
 * which sends through its own LocalChannel over the shared in-process connector and records every
 * sent message in allMessages. When a session is joined, the session observer is notified first
 * and then the recorded messages are replayed into the new channel. The replayTarget field keeps
 * the replay from reaching the other persistent channels. History queries are answered locally
 * with empty results on the Swing event thread.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fendedor.ipsi.concertchat.framework.awareness.ClientAwarenessModel;
import de.fendedor.ipsi.concertchat.persistency.AbstractPersistentChannel;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.HistorySize;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;
import de.fendedor.ipsi.user.GuestUser;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Connection that works without a server. Login always succeeds as a guest, each session runs on a
 * LocalChannel, and every sent message is kept in allMessages so later sessions of its channel can
 * replay it.
 */
public class LocalClientConnection extends AbstractClientConnection {
    private IUser user;
    /**
     * Holds every message sent through any LocalPersistentChannel of this connection, in send
     * order, plus any seeded by the constructor; the replay source for new sessions.
     */
    private ArrayList allMessages = new ArrayList();
    /**
     * Non-null only while sendInitMessages runs; points at the channel being replayed into, so
     * listeners of other channels ignore the replayed traffic.
     */
    private LocalPersistentChannel replayTarget;

    public LocalClientConnection() {
        this(null);
    }
    /**
     * A null array leaves the history empty; otherwise the given messages are replayed to sessions
     * whose channel ID matches theirs.
     */
    public LocalClientConnection(MessageContainer[] channelMessages) {
        if (channelMessages != null)
        allMessages.addAll(Arrays.asList(channelMessages));
    }

    protected void doLogin(String loginHandle,
                           String password,
                           boolean asGuest,
                           Map paramMap,
                           ILoginObserver loginObserver) {
        // The password, guest flag and parameters are ignored; the handle serves as both user ID
        // and name, and the observer is told synchronously with no fail reason.
        user = new GuestUser(loginHandle, loginHandle);
        loginObserver.loggedIn(new LoginEvent(this,
                user,
                true,
                null,
                Collections.EMPTY_MAP));
    }

    public void logout() {
        
    }

    public void joinSession(String channelID,
                            String applicationName,
                            ISessionJoinObserver observer) {
        IPersistentSession session = new LocalPersistentSession(channelID);

        // The observer runs before the replay, so listeners it attaches to the channel receive the
        // replayed history.
        observer.sessionJoined(session, channelID);
        LocalPersistentChannel channel = (LocalPersistentChannel) session.getChannel();
        channel.sendInitMessages();
    }

    public URL getServerURL() {
        return null;
    }

    public void leaveSession(String channelID) {

    }

    public void sendRequest(HistoryRequest historyRequest) {

    }

    public IPersistentChannel registerForPersistentChannel(String channelID) {
        return new LocalPersistentChannel(channelID);
    }

    /**
     * Each channel gets a fresh, empty awareness map bound to the given user.
     */
    protected IAwarenessModel createAwarenessModel(IPersistentChannel channel, IUser user) {
        ClientAwarenessModel clientAwarenessModel = new ClientAwarenessModel(channel);
        clientAwarenessModel.init(new AwarenessMap(), user);
        return clientAwarenessModel;
    }

    private class LocalPersistentSession implements IPersistentSession {
        private DefaultListModel usersList = new DefaultListModel();
        private IAwarenessModel awarenessModel;
        private IPersistentChannel channel;

        public LocalPersistentSession(String channelID) {
            // The channel must exist before the awareness model that wraps it. The user is the one
            // stored by doLogin, so it is null if no login happened.
            channel = registerForPersistentChannel(channelID);
            awarenessModel = createAwarenessModel(channel, user);
        }

        public void leave() {

        }

        public IPersistentChannel getChannel() {
            return channel;
        }

        public ListModel getUsersInSession() {
            return usersList;
        }

        public IUser getUser() {
            return user;
        }

        public IAwarenessModel getAwarenessModel() {
            return awarenessModel;
        }
    }

    protected class LocalPersistentChannel extends AbstractPersistentChannel {
        private LocalChannel delegate;

        public LocalPersistentChannel() {
            this(null);
        }

        public LocalPersistentChannel(String channelID) {
            super(channelID);
            // Each persistent channel gets its own LocalChannel. They all share one connector, and
            // the listener below re-fires what arrives for this channel's ID as this channel's own
            // event, except messages replayed for another channel.
            delegate = new LocalChannel();
            delegate.setJoined(true);
            setJoined(true);
            delegate.addChannelListener(new ChannelListener() {
                public void messageReceived(MessageEvent event) {
                    // Only messages addressed to this channel's ID are passed on. Objects.equals
                    // lets a null ID match messages with a null channel ID. During a replay only
                    // the target channel accepts anything.
                    if ((replayTarget == null || replayTarget == LocalPersistentChannel.this)
                            && Objects.equals(getChannelID(), event.getMessageContainer().getChannelID()))
                        fireMessageEvent(event);
                }
            });
        }

        /**
         * Replays the whole shared history through the connector. Messages for other channel IDs
         * are filtered out by the listener above. The finally block clears replayTarget even if a
         * listener throws, so normal delivery resumes.
         */
        protected void sendInitMessages() {
            replayTarget = this;
            try {
                for (int i = 0; i < allMessages.size(); i++) {
                    final MessageContainer messageContainer = (MessageContainer) allMessages.get(i);
                    messageContainer.setGlobalIndex(i);
                    delegate.sendMessage(messageContainer);
                }
            } finally {
                replayTarget = null;
            }
        }

        protected void sendMessage(final MessageContainer messageContainer) {
            // Delivery is synchronous, so listeners see the message before it is recorded for
            // later replays.
            delegate.sendMessage(messageContainer);
            allMessages.add(messageContainer);
        }

        protected void sendRequest(HistoryRequest request) {

        }

        /**
         * For a "HistorySize" request each requested type is reported with size 0, so types
         * {"chat","draw"} give two entries of 0. Every other request gets an empty message array.
         * The answer carries the request ID and reaches the listener later on the Swing event
         * thread, never inside this call.
         */
        public void query(final QueryListener listener, final HistoryRequest request) {
            HistoryAnswer historyAnswer;

            if (request.getRequestType().equals("HistorySize")) {
                String[] type = request.getMessageTypes();
                HistorySize[] historySizes = new HistorySize[type.length];
                for (int i = 0; i < type.length; i++) {
                    String s = type[i];
                    historySizes[i] = new HistorySize(s, 0);
                }
                historyAnswer = new HistoryAnswer(null, historySizes);

            } else {
                historyAnswer = new HistoryAnswer(new MessageContainer[0], null);
            }
            historyAnswer.setRequestID(request.getRequestID());
            final HistoryAnswer finalHistoryAnswer = historyAnswer;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listener.answerReceived(finalHistoryAnswer);
                }
            });
        }

        /**
         * Keeps the wrapped LocalChannel's joined flag in step, so leaving this channel also stops
         * its sends and receipts on the connector.
         */
        public void setJoined(boolean joined) {
            super.setJoined(joined);
            delegate.setJoined(joined);
        }
    }

    /**
     * Shows a small test frame with a transparent sample text area; it does not touch the
     * connection.
     */
    public static void main(String[] args) {
        TestFrame.initLookAndFeel();
        JTextArea text = new JTextArea(" Is edited by: jsample\n Euclid is typing\n");
        text.setFont(text.getFont().deriveFont(10F));
        text.setOpaque(false);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(true);
        panel.add(text);
        TestFrame.showTestFrame(panel);
    }
}
