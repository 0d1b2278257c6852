/*
 * Ellipse tool that hands each mouse interaction a fresh EllipseManipulator. interpretManipulator
 * then turns that manipulator's graphic into an EllipseStuff wrapped in a CreateCommand. The
 * button's icon and tooltip come from whiteboard resource strings, and the default cursor is a
 * crosshair.
 */
package de.fendedor.ipsi.whiteboard.sketch.ellipse;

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
 * Tool to create ellipse objects.
 */
public class EllipseTool extends Tool {

    public EllipseTool() {
        super(true);
    }

    public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
        return new EllipseManipulator(viewer);
    }

    public ToolToggleButton createToolButton() {
        return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.add.ellipse"), this), Whiteboard.loadResString("tooltip.add.elipse"));
    }

    public Command interpretManipulator(Manipulator manipulator) {
        // Works with any manipulator built on GraphicManipulator; any other type throws
        // ClassCastException.
        Graphic g = ((GraphicManipulator)manipulator).getGraphic();
        Stuff stuff = new EllipseStuff(g);
        return new CreateCommand(stuff);
    }

    protected Cursor createDefaultCursor() {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
}
