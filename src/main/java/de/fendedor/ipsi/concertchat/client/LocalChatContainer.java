/*
 * Replays a saved chat session locally. main takes the session file from the first argument or a
 * file dialog, reads it into a ChannelContent, sets up a local test user environment and starts
 * the applet. ChannelContent reads, in order, the channel ID, the application class name, an
 * optional object and the message array. The container hands those messages to a
 * LocalClientConnection and reports the stored ID and class name in place of the inherited ones.
 * When loading fails, the content is null: the ID and class name fall back to ChatApplet's values
 * and the connection gets null messages.
 */
package de.fendedor.ipsi.concertchat.client;

import de.fendedor.ipsi.concertchat.framework.IClientConnection;
import de.fendedor.ipsi.concertchat.framework.LocalClientConnection;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.ChannelStorage;
import de.fendedor.ipsi.framework.user.client.FenvenixClientUserFactory;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Local test container that displays a chat session
 * loaded from a saved session file.
 * 
 */
public class LocalChatContainer extends ChatApplet {
    /**
     * Null when the session could not be loaded, so each accessor checks it first.
     */
    private ChannelContent channelContent;

    public LocalChatContainer(ChannelContent channelContent) {
        this.channelContent = channelContent;
    }

    protected IClientConnection createClientConnection() {
        // Without content, the connection gets null rather than an empty array.
        return new LocalClientConnection(channelContent != null ? channelContent.channelMessages : null);
    }

    protected String getApplicationClassName() {
        if (channelContent != null)
            return channelContent.applicationClassName;
        return super.getApplicationClassName();
    }

    public String getChannelID() {
        if (channelContent != null)
            return channelContent.channelID;
        return super.getChannelID();
    }

    public static void main(String[] args) {
        TestFrame.initLookAndFeel();
        JFileChooser transcriptChooser = new JFileChooser();
        transcriptChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Directories must pass the filter so the user can browse into them; only files
                // ending in ".jno" are listed.
                return f.isDirectory() || f.getName().endsWith(".jno");
            }

            public String getDescription() {
                return "ConcertChat session files";
            }
        });
        // The session file is the first argument; without one it is chosen in the dialog.
        File sessionFile = args.length > 0 ? new File(args[0]) : null;
        if (sessionFile == null) {
            transcriptChooser.showOpenDialog(null);
            // If the dialog is cancelled, this may be null, and the FileInputStream below then
            // throws.
            sessionFile = transcriptChooser.getSelectedFile();
        }
        InputStream inputStream;
        ChannelContent channelContent = null;
        // Any failure, such as a null file, a missing file or a malformed stream, leaves
        // channelContent null, and the client still starts.
        try {
            inputStream = new FileInputStream(sessionFile);
            channelContent = new ChannelContent(inputStream);
        } catch (Exception e) {
            // Do nothing
        }
        FenvenixClientUserFactory.setupLocalReplicationTestEnvironment();
        LocalChatContainer client = new LocalChatContainer(channelContent);
        client.startClient();
    }

    static class ChannelContent {
        String channelID;
        String applicationClassName;
        MessageContainer[] channelMessages;

        public ChannelContent(InputStream inputStream) throws IOException {
            // loadSession fills the three fields; its return value is not used here.
            loadSession(inputStream);
        }

        private MessageContainer[] loadSession(InputStream inputStream) throws IOException {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            // Set before the first readObject so the filter applies to every object read from this
            // stream.
            objectInputStream.setObjectInputFilter(ChannelStorage.SESSION_FILE_FILTER);
            try {
                channelID = (String) objectInputStream.readObject();
                applicationClassName = (String) objectInputStream.readObject();
                // The application is made from this name: it must name an application, checked
                // before the class is initialized.
                if (!IChatApplication.class.isAssignableFrom(Class.forName(applicationClassName, false, ChannelContent.class.getClassLoader())))
                    throw new IOException("Application " + applicationClassName + " is not an IChatApplication");
                // Skip an object that may be missing from the stream:
                Object optionalObject = null;
                try {
                    optionalObject = objectInputStream.readObject();
                } catch (IOException e) {
                    // Ignore, the object is optional.
                } catch (ClassNotFoundException e) {
                    // Ignore, the object is optional.
                }
                // For a stream of ID, name and array, the third object is already the array and is
                // used. For ID, name, X and array, X is discarded and the fourth object is read as
                // the array.
                if (optionalObject instanceof MessageContainer[])
                    channelMessages = (MessageContainer[]) optionalObject;
                else
                    channelMessages = (MessageContainer[]) objectInputStream.readObject();
                // Closing the object stream also closes the underlying file stream.
                objectInputStream.close();
                return channelMessages;
            } catch (ClassNotFoundException e) {
                // A class that cannot be found during any read reaches callers as an IOException.
                throw new IOException("Couldn't read channel content from input stream");
            }
        }
    }
}
