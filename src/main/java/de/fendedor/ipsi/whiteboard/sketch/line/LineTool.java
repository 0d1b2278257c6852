/*
 * Plugs straight-line drawing into the whiteboard. Each gesture gets a new LineManipulator. When
 * the gesture ends, interpretManipulator wraps its graphic in a LineStuff and returns it inside a
 * CreateCommand. The icon and tooltip come from resource strings, and the cursor is a crosshair.
 */
package de.fendedor.ipsi.whiteboard.sketch.line;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.CreateCommand;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * This class represents the tool for making a line stuff in the WB.
 */
public class LineTool extends Tool {

    public LineTool() {
        super(true);
    }

    public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
        // The mouse event is not read; the manipulator takes its starting point from its own
        // mousePressed.
        return new LineManipulator(viewer);
    }

    public ToolToggleButton createToolButton() {
        return createButton(ImageUtilities.getImageIcon(Whiteboard
                .loadResString("icon.line"), this), Whiteboard
                .loadResString("tooltip.line"));
    }

    public Command interpretManipulator(Manipulator manipulator) {
        // Only GraphicManipulator instances, such as the ones from createManipulator, pass this
        // cast; anything else throws ClassCastException.
        Graphic g = ((GraphicManipulator) manipulator).getGraphic();
        Stuff line = new LineStuff(g);
        return new CreateCommand(line);
    }

    /**
     * A crosshair marks the exact pixel where the line starts.
     */
    protected Cursor createDefaultCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
}
