/*
 * Test helper that builds one logged-in, joined chat session around an application. Each
 * constructor makes its LocalClientConnection the global connection, so sessions must be created
 * one after another. send and texts act on the application's editor and chat list, close detaches
 * the channel, and flush waits for background loading and queued event-thread work to finish.
 */
package de.fendedor.ipsi.concertchat.applications;

import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.concertchat.client.IChatApplication;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.ILoginObserver;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.ISessionJoinObserver;
import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.framework.LoginEvent;
import de.fendedor.ipsi.framework.user.client.FenvenixClientUserFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * Opens a chat application as LocalChatContainer does: a LocalClientConnection logs the user in
 * and joins the room, and the joined session is handed to the application.
 */
public class ApplicationSession {

    /**
     * Static, so the local user environment is set up only once per JVM, however many sessions are
     * created.
     */
    private static boolean userEnvironment;

    public final IChatApplication application;
    /**
     * Filled in by the join callback; stays null if the join never calls back.
     */
    public IPersistentSession session;

    public ApplicationSession(final IChatApplication application, String room, String handle) throws Exception {
        this.application = application;
        if (!userEnvironment) {
            FenvenixClientUserFactory.setupLocalReplicationTestEnvironment();
            userEnvironment = true;
        }
        LocalClientConnection connection = new LocalClientConnection();
        // Global setting: the most recently built session's connection is the one that other code
        // finds.
        ClientConnection.setClientConnection(connection);
        // The login result is ignored; the test only needs the user to be logged in before
        // joining.
        connection.login(handle, null, true, null, new ILoginObserver() {
            public void loggedIn(LoginEvent event) {
            }
        });
        // The application's class name is used as the session type, so sessions of the same class
        // in the same room share one channel.
        connection.joinSession(room, application.getClass().getName(), new ISessionJoinObserver() {
            public void sessionJoined(IPersistentSession joined, String channelID) {
                session = joined;
                application.setSession(joined);
            }

            public void sessionJoinDenied(String channelID, String reason) {
                // A denied join throws from inside the callback instead of leaving session null
                // unnoticed.
                throw new IllegalStateException(reason);
            }
        });
        flush();
    }

    /** Sends a message from the application's editor, as Enter in the editor does. */
    public void send(final String text, final IReference reference) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The cast requires the application to be a BaseChatPanel.
                MessageModel model = ((BaseChatPanel) application).getMessageModel();
                model.startEditing();
                model.setProperty(MessageModel.TEXT, text);
                if (reference != null) {
                    model.addReferenceTo(reference);
                }
                model.sendMessage();
            }
        });
        flush();
    }

    /** The texts of the messages in the application's chat list. */
    public List texts() {
        ListModel list = application.getPersistentChatModel().getChatListModel();
        List texts = new ArrayList();
        for (int i = 0; i < list.getSize(); i++) {
            texts.add(((IChatMessage) list.getElementAt(i)).getMessageText());
        }
        return texts;
    }

    /** Stops this session from receiving what later tests send in the same JVM. */
    public void close() {
        // Fails with a NullPointerException if the join never succeeded.
        session.getChannel().setJoined(false);
    }

    /**
     * Lets the channel models settle: the first stored message of a room makes each model load
     * its history on a thread of its own, and the answer comes on the event thread.
     */
    public static void flush() throws Exception {
        // Four rounds of a 50 ms sleep followed by an empty event-thread task: at least 200 ms,
        // and every event queued earlier has run.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
