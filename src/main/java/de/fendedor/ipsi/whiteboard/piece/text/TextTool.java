/*
 * Turns a drag on the whiteboard into a new text box: each gesture gets a TextManipulator, and
 * interpretManipulator wraps its graphic in a TextStuff and opens it in a shared creator editor.
 * install must run first, since interpretManipulator uses the stored whiteboard.
 */
package de.fendedor.ipsi.whiteboard.piece.text;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Graphic;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.sketch.GraphicManipulator;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class TextTool extends Tool
{

	/**
	 * Reused for every new box; as a creator it edits the new stuff directly, not a copy.
	 */
	private TextStuffEditor createEditor = new TextStuffEditor(true);
	private Whiteboard whiteboard;

	public TextTool()
	{
		super(false);
	}

	public Manipulator createManipulator(MouseEvent ev,
										 Viewer viewer)
	{
		return new TextManipulator(viewer);
	}


	public ToolToggleButton createToolButton()
	{
		return createButton(ImageUtilities.getImageIcon(Whiteboard.loadResString("icon.add.text.box"), this),
							Whiteboard.loadResString("tooltip.add.text.box"));
	}

	protected Cursor createDefaultCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public void install(Whiteboard whiteboard)
	{
		this.whiteboard = whiteboard;
		this.whiteboard.getViewer().addMouseMotionListener(new LinkOverListener());
		this.whiteboard.getViewer().addMouseListener(new LinkClickListener());
	}

	public Command interpretManipulator(Manipulator manipulator)
	{
		Graphic g = ((GraphicManipulator) manipulator).getGraphic();
		whiteboard.startEditing(createEditor, new TextStuff(g));
		// No command yet; the editor's stopEditing later returns a CreateCommand, or null for
		// empty text.
		return null;
	}


}
