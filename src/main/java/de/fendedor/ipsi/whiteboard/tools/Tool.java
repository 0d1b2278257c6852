/*
 * Base class for whiteboard tools. It leaves gesture handling to subclasses and lazily builds and
 * caches the tool's button and cursor. The tool bar reads isContinualUsage and canBeUsedInHistory
 * to decide how the tool behaves after a gesture and while history is shown.
 */
package de.fendedor.ipsi.whiteboard.tools;

import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.Manipulator;
import de.fendedor.ipsi.whiteboard.Viewer;
import de.fendedor.ipsi.whiteboard.Whiteboard;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/**
 * A whiteboard tool. A mouse press asks it for a manipulator, the release turns the manipulator
 * into a command. A tool that is not for continual usage hands back to the select tool after one
 * gesture.
 */
public abstract class Tool {

	private boolean continualUsage;

	/**
	 * False by default, so a tool is deselected while history is shown unless a subclass or caller
	 * sets this.
	 */
	private boolean canBeUsedInHistory = false;

	private ToolToggleButton button;

	private Cursor cursor;

	/**
	 * Kept apart from cursor because null is a valid result. Without this flag, a tool whose
	 * cursor is null would call createDefaultCursor on every call.
	 */
	private boolean cursorCreated = false;

	protected Tool(boolean continualUsage) {
		this.continualUsage = continualUsage;
	}

	public boolean isContinualUsage() {
		return continualUsage;
	}

	public boolean canBeUsedInHistory() {
		return canBeUsedInHistory;
	}

	public void setCanBeUsedInHistory(boolean canBeUsedInHistory) {
		this.canBeUsedInHistory = canBeUsedInHistory;
	}

	/**
	 * May return null, then the gesture is ignored.
	 */
	public abstract Manipulator createManipulator(MouseEvent ev, Viewer viewer);

	/**
	 * May return null, e.g. for tools that open an editor.
	 */
	public abstract Command interpretManipulator(Manipulator manipulator);

	public abstract ToolToggleButton createToolButton();

	/**
	 * May return null, then the viewer keeps its cursor.
	 */
	protected abstract Cursor createDefaultCursor();

	/**
	 * Helper for createToolButton implementations. It ties the new button back to this tool.
	 */
	protected ToolToggleButton createButton(ImageIcon icon, String toolTip) {
		return new ToolToggleButton(icon, toolTip, this);
	}

	/**
	 * Creates and keeps the button.
	 */
	protected ToolToggleButton initButton() {
		// Replaces any earlier button, so calling this again discards the one the tool bar already
		// holds.
		button = createToolButton();
		return button;
	}

	public ToolToggleButton getButton() {
		// Built on first request, so the button is not created until a tool bar asks for it.
		if (button == null) {
			initButton();
		}
		return button;
	}

	public Cursor getCursor() {
		if (!cursorCreated) {
			cursor = createDefaultCursor();
			cursorCreated = true;
		}
		return cursor;
	}

	/**
	 * Called once when the whiteboard adds the tool.
	 */
	public void install(Whiteboard whiteboard) {
	}

	/**
	 * Called when the tool's button is selected; false keeps the tool from becoming current.
	 */
	public boolean canBeUsed() {
		return true;
	}

	public void mouseMoved(MouseEvent ev) {
	}
}
