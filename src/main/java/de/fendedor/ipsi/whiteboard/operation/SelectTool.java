/*
 * Turns mouse presses on the whiteboard into selection changes or manipulators. A press first asks
 * the searcher what lies under the point. A shift-press on a hit toggles that subject in the
 * selection. A press on empty space starts an IncludeManipulator. A press on a hit in the current
 * world hands off to a move handler or a ResizeManipulator. interpretManipulator later maps the
 * finished manipulator back to a command or a selection update, using the currentMoveHandler
 * stored by the preceding createManipulator call. Mouse moves reuse the same searcher to set the
 * cursor and a creator tooltip.
 */
package de.fendedor.ipsi.whiteboard.operation;

import de.fendedor.ipsi.utils.DateFormat;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Selection;
import de.fendedor.ipsi.whiteboard.Stuff;
import de.fendedor.ipsi.whiteboard.UserSelection;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.sketch.GeometricUtility;
import de.fendedor.ipsi.whiteboard.tools.Tool;
import de.fendedor.ipsi.whiteboard.tools.ToolToggleButton;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectTool extends Tool
{
	/**
	 * Shared by createManipulator and mouseMoved; each search call replaces the hit subject and
	 * hit type that are read right after it.
	 */
	private Searcher		searcher;
	private Viewer			viewer;
	/**
	 * Handlers in registration order, searched from the end, so later registrations are asked
	 * before the DefaultMoveHandler added in the constructor.
	 */
	private List			moveHandlers;
	/**
	 * Set by the last move press and never cleared, so interpretManipulator hands any unrecognised
	 * manipulator to the handler chosen most recently.
	 */
	private IMoveHandler	currentMoveHandler;
	private DateFormat		createDateFormat;

	public SelectTool (Viewer viewer)
	{
		super (true);
		searcher = new Searcher (viewer);
		this.viewer = viewer;
		this.setCanBeUsedInHistory (true);
		moveHandlers = new ArrayList ();
		// Registered first, so it sits at index 0 and is tried only after every later handler
		// declines.
		registerMoveHandler (new DefaultMoveHandler ());
		createDateFormat = new DateFormat (3, 3, "", 3, "--");		
	}
	
	public void registerMoveHandler (IMoveHandler handler)
	{ 
		moveHandlers.add(handler);
	}

	public Manipulator createManipulator (MouseEvent ev, Viewer viewer)
	{
		UserSelection currentSelection = viewer.getShownWorld ().getSelected ();

		boolean found = searcher.search (ev.getPoint ());
		// Shift with a hit toggles membership and returns null, so that press starts no
		// manipulator.
		if (found && selectionAdd (ev))
		{
			if (currentSelection.contains (searcher.getHitSubject ()))
			{
				currentSelection.remove (searcher.getHitSubject ());
			}
			else
			{
				currentSelection.add (searcher.getHitSubject ());
			}

			viewer.repaint ();
			return null;
		}
		else if (!found)
		{
			return new IncludeManipulator (viewer);
		}

		// A plain press on an unselected subject replaces the selection with it alone; a press on
		// an already selected one keeps the whole selection, so all of it can be moved together.
		if (!currentSelection.contains (searcher.getHitSubject ()))
		{
			currentSelection.setSelected (searcher.getHitSubject ());
		}

		// Moving and resizing happen only in the current world; otherwise the press ends in the
		// repaint below with no manipulator.
		if (viewer.getShownWorld ().isCurrent ())
		{
			Selection selection = new Selection (currentSelection);

			// hit type 9: the subject was hit for moving
			if (searcher.getHitType () == 9)
			{
				// With DefaultMoveHandler at index 0 and one custom handler at index 1, the custom
				// one is asked first; if none applies, control falls through and null is returned.
				for (int i = moveHandlers.size() - 1; i >= 0; i--)
				{
					IMoveHandler moveHandler = (IMoveHandler)moveHandlers.get(i);
					if (moveHandler.canBeApplied(selection, searcher.getHitSubject()))
					{
						currentMoveHandler = moveHandler;
						return moveHandler.createManipulator(viewer, selection, searcher.getHitSubject());
					}				
				}
			}
			else if (searcher.coverCorner () && searcher.getHitSubject ().isResizable ())
			{
				// Needs both a corner hit and a resizable subject; the raw hit type is passed on
				// unchanged.
				return new ResizeManipulator (viewer, selection, searcher.getHitSubject (), searcher.getHitType ());
			}
		}
	
		viewer.repaint ();
		return null;
	}

	static public boolean selectionAdd (MouseEvent ev)
	{
		return ev.isShiftDown ();
	}

	public ToolToggleButton createToolButton ()
	{
		return new ToolToggleButton (ImageUtilities.getImageIcon (Whiteboard.loadResString ("image.button.pointer"), this),
									 Whiteboard.loadResString ("tooltip.pointer"),
									 this)
		{
			// Overridden with no body, so setActive calls leave this button as it is.
			public void setActive (boolean active)
			{
			}
		};
	}

	protected Cursor createDefaultCursor ()
	{
		// No fixed cursor for this tool; mouseMoved sets one from the hit type instead.
		return null;
	}
	
	public Command interpretManipulator (Manipulator manipulator)
	{
		// Type checks come first, so include and resize manipulators never reach the move handler;
		// an include only updates the selection and yields no command.
		if (manipulator instanceof IncludeManipulator)
		{
			IncludeManipulator m = (IncludeManipulator)manipulator;
			viewer.getShownWorld ().setSelected (m.getSelection ());
			return null;
		}
		else if (manipulator instanceof ResizeManipulator)
		{
			ResizeManipulator m = (ResizeManipulator)manipulator;
			return m.createCommand ();
		}
		else if (currentMoveHandler != null)
		{
			return currentMoveHandler.interpretManipulator(manipulator);
		}
		return null;
	}

	public void mouseMoved (MouseEvent ev)
	{
		// Searches again on every move so the cursor and tooltip follow what is under the pointer;
		// the tooltip is cleared when nothing is hit.
		searcher.search (ev.getPoint ());
		viewer.setCursor(GeometricUtility.getCursor(searcher.getHitType()));
		Stuff hitSubject = searcher.getHitSubject();
		if (hitSubject != null) {
			long createTime = hitSubject.getCreateTime();
			String date = createDateFormat.toString(new Date(createTime));
			String handleName = hitSubject.getCreatorHandle();
			viewer.setToolTipText("Created by: " + handleName + " (" + date + ")");
		} else {
			viewer.setToolTipText(null);
		}
	}
}
