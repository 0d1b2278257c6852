/*
 * Hooks rectangles into the whiteboard's tool framework by supplying the toolbar button and a
 * crosshair cursor. Each gesture gets a new RectangleManipulator. Afterwards, the graphic that
 * manipulator shaped is wrapped in a RectangleStuff and returned as a CreateCommand.
 */
package de.fendedor.ipsi.whiteboard.sketch.rectangle;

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

public class RectangleTool extends Tool {

	public RectangleTool() {
		super(true);
	}

	public Manipulator createManipulator(MouseEvent ev, Viewer viewer) {
		// A new manipulator per gesture means no drag state carries over from the previous
		// rectangle.
		return new RectangleManipulator(viewer);
	}

	public ToolToggleButton createToolButton() {

		return createButton(ImageUtilities.getImageIcon(Whiteboard
				.loadResString("icon.rectangle"), this), Whiteboard
				.loadResString("tooltip.rectangle"));

	}

	public Command interpretManipulator(Manipulator manipulator) {

		// The cast expects the manipulator that createManipulator produced; its graphic becomes
		// the new stuff directly, without being copied here.
		Graphic g = ((GraphicManipulator) manipulator).getGraphic();
		Stuff s = new RectangleStuff(g);
		return new CreateCommand(s);

	}

	protected Cursor createDefaultCursor() {

		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

}
