/*
 * Drives a whiteboard chat with synthetic mouse events to draw a rectangle, then checks that the
 * drawing becomes one command in the whiteboard history and one CommandWrapperMsg in the
 * persistent chat list. A second test checks that a ProgressPane calls its finish hook exactly
 * once when a one-step ProgressModel completes its step.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.concertchat.applications.ApplicationSession;
import de.fendedor.ipsi.concertchat.model.AbstractActionMessageHandler;
import de.fendedor.ipsi.utils.gui.ProgressModel;
import de.fendedor.ipsi.utils.gui.ProgressPane;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleTool;
import de.fendedor.ipsi.whiteboard.tools.ToolBar;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.ListModel;

import org.junit.Test;

public class WhiteboardChatTest {

    /**
     * Press and drag events carry BUTTON1_DOWN_MASK and the release carries no modifier, as in a
     * real left-button drag; the click count is 1 and the button is BUTTON1 every time.
     */
    private static void mouse(Viewer viewer, int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        viewer.dispatchEvent(new MouseEvent(viewer, id, System.currentTimeMillis(), modifiers, x, y, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    public void drawnRectangleShowsAsCommandInTheChat() throws Exception {
        // The property is set before the chat is built and cleared in finally so that it does not
        // leak into other tests.
        System.setProperty(AbstractActionMessageHandler.ACTIONSHOW_KEY, "true");
        WhiteboardChat chat = new WhiteboardChat();
        ApplicationSession anna = new ApplicationSession(chat, "board", "anna");
        try {
            Whiteboard whiteboard = chat.getWhiteboardMaterialPanel().getWhiteboard();
            ToolBar toolbar = whiteboard.getToolbar();
            // Clicks every toolbar toggle button whose tool is a RectangleTool, so the drag below
            // draws with that tool.
            for (int i = 0; i < toolbar.getComponentCount(); i++) {
                if (toolbar.getComponent(i) instanceof ToolToggleButton
                        && ((ToolToggleButton) toolbar.getComponent(i)).getTool() instanceof RectangleTool) {
                    ((ToolToggleButton) toolbar.getComponent(i)).doClick();
                }
            }
            Viewer viewer = whiteboard.getViewer();
            // One stroke: press at (20, 20), drag through (60, 50) to (100, 80), release at (100,
            // 80).
            mouse(viewer, MouseEvent.MOUSE_PRESSED, 20, 20);
            mouse(viewer, MouseEvent.MOUSE_DRAGGED, 60, 50);
            mouse(viewer, MouseEvent.MOUSE_DRAGGED, 100, 80);
            mouse(viewer, MouseEvent.MOUSE_RELEASED, 100, 80);
            ApplicationSession.flush();

            // Exactly one command must come from the stroke, and exactly one chat entry must
            // appear, wrapped as a command message.
            assertEquals(1, whiteboard.getViewer().getWhiteboardModel().getCommandsHistory().getCommandsCount());
            ListModel chatList = chat.getPersistentChatModel().getChatListModel();
            assertEquals(1, chatList.getSize());
            assertTrue(chatList.getElementAt(0) instanceof CommandWrapperMsg);
        } finally {
            System.clearProperty(AbstractActionMessageHandler.ACTIONSHOW_KEY);
            anna.close();
        }
    }

    @Test
    public void loadingPaneFinishesOnceAtTheLastStep() {
        final int[] finished = new int[1];
        // A model of one step: startProgress followed by a single stepDone reaches the last step,
        // and the counter must then be exactly 1.
        ProgressModel progress = new ProgressModel(1);
        new ProgressPane(progress) {
            protected void progressFinished() {
                finished[0]++;
            }
        };
        progress.startProgress("Loading Whiteboard");
        progress.stepDone();
        assertEquals(1, finished[0]);
    }
}
