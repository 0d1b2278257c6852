/*
 * Plugs freehand drawing into the whiteboard. Each gesture gets a new FreehandManipulator. Once
 * the gesture ends, interpretManipulator wraps that manipulator's graphic in a FreehandStuff and
 * returns it inside a CreateCommand. The button's icon and tooltip come from resource strings, and
 * the cursor is a crosshair.
 */
package de.fendedor.ipsi.whiteboard.sketch.freehand;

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
 * This class represents the tool for making a freehand stuff in the WB
 */
public class FreehandTool extends Tool {

    public FreehandTool() {
        super(true);
    }

    public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
        // The event and the viewer's state are not read here, so every gesture starts from a fresh
        // graphic.
        return new FreehandManipulator(viewer);
    }

    public ToolToggleButton createToolButton() {
        return createButton(ImageUtilities.getImageIcon(Whiteboard
                .loadResString("icon.freehand"), this), Whiteboard
                .loadResString("tooltip.freehand"));
    }

    protected Cursor createDefaultCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    public Command interpretManipulator(Manipulator manipulator) {
        // The cast only works for GraphicManipulator instances, such as the ones createManipulator
        // returns; any other type throws ClassCastException.
        Graphic g = ((GraphicManipulator) manipulator).getGraphic();
        Stuff freehand = new FreehandStuff(g);
        // The new stuff is not added here; it is only placed inside the returned command.
        return new CreateCommand(freehand);
    }
}
