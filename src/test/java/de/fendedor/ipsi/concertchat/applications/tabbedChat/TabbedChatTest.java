/*
 * Checks that a tab added in one TabbedChat session also appears in a second session in the same
 * room. The test clicks the first visible button of anna's title panel to open the NewAppDialog,
 * picks the "Screenshot" choice, types a tab title and confirms. After flush, each side must hold
 * exactly one ScreenshotToolPane.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import static org.junit.Assert.assertEquals;

import de.fendedor.ipsi.concertchat.applications.ApplicationSession;
import de.fendedor.ipsi.concertchat.applications.screenshot.ScreenshotToolPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TabbedChatTest {

    /**
     * Collects every visible component of the type in depth-first order; children of hidden
     * containers are still searched.
     */
    private static List find(Container container, Class type, List found) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (type.isInstance(c) && c.isVisible()) {
                found.add(c);
            }
            if (c instanceof Container) {
                find((Container) c, type, found);
            }
        }
        return found;
    }

    /**
     * Returns the first visible NewAppDialog, or null when none is open.
     */
    private static NewAppDialog dialog() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof NewAppDialog && windows[i].isVisible()) {
                return (NewAppDialog) windows[i];
            }
        }
        return null;
    }

    @Test
    public void addedTabReachesSecondSessionInTheRoom() throws Exception {
        final TabbedChat chat = new TabbedChat();
        TabbedChat otherChat = new TabbedChat();
        ApplicationSession anna = new ApplicationSession(chat, "tabs", "anna");
        ApplicationSession bert = new ApplicationSession(otherChat, "tabs", "bert");
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    TabbedPane pane = (TabbedPane) chat.getMaterialPanel();
                    ((JButton) find(pane.getTitlePanel(), JButton.class, new ArrayList()).get(0)).doClick();
                    NewAppDialog dialog = dialog();
                    List choices = find(dialog.getContentPane(), AbstractButton.class, new ArrayList());
                    for (int i = 0; i < choices.size(); i++) {
                        // Every choice labelled "Screenshot" is clicked; other choices are left
                        // untouched.
                        if ("Screenshot".equals(((AbstractButton) choices.get(i)).getText())) {
                            ((AbstractButton) choices.get(i)).doClick();
                        }
                    }
                    ((JTextField) find(dialog.getContentPane(), JTextField.class, new ArrayList()).get(0)).setText("Shots");
                    dialog.getButton(4).doClick();
                }
            });
            ApplicationSession.flush();

            // Counted on each side, so a tab that reached only one session, or was created twice,
            // fails the test.
            assertEquals(1, find(chat.getMaterialPanel(), ScreenshotToolPane.class, new ArrayList()).size());
            assertEquals(1, find(otherChat.getMaterialPanel(), ScreenshotToolPane.class, new ArrayList()).size());
        } finally {
            // Disposes a dialog that is still open, so later tests in the same JVM do not find it.
            if (dialog() != null) {
                dialog().dispose();
            }
            anna.close();
            bert.close();
        }
    }
}
