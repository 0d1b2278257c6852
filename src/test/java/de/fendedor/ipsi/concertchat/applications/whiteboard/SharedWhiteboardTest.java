/*
 * Checks that a rectangle drawn with the mouse on one whiteboard also shows on a second
 * whiteboard. The test picks the rectangle tool, dispatches a press, a drag and a release on the
 * first viewer, and then reads the shown world and the command history of the other board. The
 * recorded command must carry a timestamp no earlier than the start of the drawing and name the
 * drawing user first.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.concertchat.framework.LocalChannel;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleStuff;
import de.fendedor.ipsi.whiteboard.sketch.rectangle.RectangleTool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Test;

/**
 * Two boards over their own LocalChannels, as in WhiteboardTest: what one draws, both show.
 */
public class SharedWhiteboardTest {

    /**
     * Each board gets a TestWhiteboardModel over a LocalChannel of its own; the operator ID is the
     * text that the command text must start with at the end of the test.
     */
    private Whiteboard createBoard(String user) {
        Whiteboard whiteboard = new Whiteboard();
        whiteboard.setWhiteboardModel(new TestWhiteboardModel(new LocalChannel()));
        whiteboard.setOperatorID(user);
        return whiteboard;
    }

    /**
     * The button mask is set for press and drag but not for release, because no button is held
     * once it is released; the click count is always 1.
     */
    private void mouse(Viewer viewer, int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        viewer.dispatchEvent(new MouseEvent(viewer, id, System.currentTimeMillis(), modifiers, x, y,
                1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void aRectangleDrawnOnOneBoardAppearsOnTheOther() {
        Whiteboard hans = createBoard("hans");
        Whiteboard inge = createBoard("inge");
        Component[] buttons = hans.getToolbar().getComponents();
        // Clicks every toggle button whose tool is a RectangleTool, so that the mouse events below
        // draw a rectangle.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] instanceof ToolToggleButton
                    && ((ToolToggleButton) buttons[i]).getTool() instanceof RectangleTool)
                ((ToolToggleButton) buttons[i]).doClick();
        }
        // Taken before the first event, so the command's timestamp can be checked to be no earlier
        // than the drawing.
        long before = System.currentTimeMillis();
        Viewer viewer = hans.getViewer();
        mouse(viewer, MouseEvent.MOUSE_PRESSED, 20, 20);
        mouse(viewer, MouseEvent.MOUSE_DRAGGED, 80, 60);
        mouse(viewer, MouseEvent.MOUSE_RELEASED, 80, 60);

        // Read from the second board, which got no mouse events itself, so one item here means the
        // drawing crossed over.
        List shown = inge.getViewer().getShownWorld().getStuffList();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof RectangleStuff);
        assertEquals(1, hans.getViewer().getShownWorld().getStuffList().size());
        // The command carries the channel's time, which the version label shows.
        Command command = inge.getViewer().getWhiteboardModel().getCommandsHistory().getCommand(0);
        assertTrue(command.getTimeStamp() >= before);
        assertTrue(Whiteboard.getCommandText(command).startsWith("hans"));
    }
}
