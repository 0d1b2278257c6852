/*
 * Tests the transcript export of SingleMaterialChat through its real user interface. A task page
 * is written to a temporary folder and named through the "taskPath" system property before the
 * chat is built. After one message, the test clicks the Export button, finds the file chooser by
 * polling the open windows, approves a target file and checks that the written HTML holds both the
 * message and the task text.
 */
package de.fendedor.ipsi.concertchat.applications.simple;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.export.view.ExportFileChooser;
import de.fendedor.ipsi.concertchat.applications.ApplicationSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SingleMaterialChatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first search for the first component of the given type; when text is given, matches
     * must be AbstractButtons with exactly that label. On a match in a subtree the search runs a
     * second time to return it.
     */
    private static Component find(Container container, Class type, String text) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return c;
            }
            if (c instanceof Container && find((Container) c, type, text) != null) {
                return find((Container) c, type, text);
            }
        }
        return null;
    }

    /**
     * Polls all visible windows up to 100 times, 50 ms apart (about 5 s), and returns null when no
     * chooser appears.
     */
    private static ExportFileChooser chooser() throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                Component c = windows[i].isVisible() ? find(windows[i], ExportFileChooser.class, null) : null;
                if (c != null) {
                    return (ExportFileChooser) c;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void exportWritesTranscriptFile() throws Exception {
        FileWriter task = new FileWriter(folder.newFile("task.html"));
        task.write("<html><body>Solve the task</body></html>");
        task.close();
        // Set before the chat is constructed, so the task page is picked up as the material.
        System.setProperty("taskPath", new File(folder.getRoot(), "task.html").toURI().toString());
        final SingleMaterialChat chat = new SingleMaterialChat();
        ApplicationSession anna = new ApplicationSession(chat, "material", "anna");
        try {
            anna.send("first idea", null);
            // Queued without waiting, so the test thread is free to poll for the chooser even if
            // the click opens a dialog that keeps this task running until it closes.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((AbstractButton) find(chat, AbstractButton.class, "Export")).doClick();
                }
            });
            final ExportFileChooser chooser = chooser();
            assertNotNull(chooser);
            final File target = new File(folder.getRoot(), "transcript");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    chooser.setSelectedFile(target);
                    // Approving the selection starts the export, as the dialog's OK button would.
                    chooser.approveSelection();
                }
            });
            // Gives the export time to finish and drains the event queue before the file is
            // checked.
            ApplicationSession.flush();

            // The file is chosen without an extension, and the export writes it with ".html"
            // added.
            File written = new File(folder.getRoot(), "transcript.html");
            assertTrue(written.exists());
            String html = new String(Files.readAllBytes(written.toPath()), "UTF-8");
            assertTrue(html, html.indexOf("first idea") >= 0);
            assertTrue(html, html.indexOf("Solve the task") >= 0);
        } finally {
            // Cleared so later tests build their chats without this material.
            System.clearProperty("taskPath");
            anna.close();
        }
    }
}
