/*
 * Holds shared fixed values: viewer and tool button sizes, names of stuff operations, and the
 * subject strings that identify each stuff type. Being interface fields, all of them are
 * implicitly public, static and final.
 */
package de.fendedor.ipsi.whiteboard.system;

import java.awt.Dimension;

public interface Constants {

	static final Dimension VIEWER_VIEWPORT_SIZE = new Dimension(1000, 1000);

	/**
	 * SelectionImportHandler clamps pasted selections to this 600x400 window size, not to the
	 * larger viewport.
	 */
	static final Dimension VIEWER_WINDOW_SIZE = new Dimension(600, 400);
	
	

	static final Dimension TOOL_BUTTON_SIZE = new Dimension(24, 24);

	// Stuff operations

	static final String OPERATION_ADD = "ADD";

	static final String OPERATION_DELETE = "DELETE";

	static final String OPERATION_MOVE = "MOVE";

	static final String OPERATION_RESIZE = "RESIZE";

	static final String OPERATION_CHANGE_TEXT = "CHANGE_TEXT";

	// Stuff subject identifiers
	// These must be unique string identifiers for each type of stuff
	// They are placed here to avoid circular class dependencies

	static final String SUBJECT_FREEHAND = "FREEHAND";

	static final String SUBJECT_LINE = "LINE";

	/**
	 * RectangleStuff.getTypeIdentifier returns this value, so changing it changes the identifier
	 * that every rectangle reports.
	 */
	static final String SUBJECT_RECTANGLE = "RECTANGLE";

	static final String SUBJECT_ELLIPSE = "ELLIPSE";

	static final String SUBJECT_TEXT = "TEXT";
	
	static final String SUBJECT_IMAGE = "IMAGE";

	static final String SUBJECT_VIDEO = "VIDEO";
	
	static final String SUBJECT_SNAPSHOT = "SNAPSHOT";

	static final String SUBJECT_ICON = "ICON";

	static final String SUBJECT_IMAGEFILE = "IMAGEFILE";

	static final String SUBJECT_CONNECTOR = "CONNECTOR";

	static final String SUBJECT_MINDMAP = "MINDMAP";

	static final String SUBJECT_MATHEXPR = "MATHEXPR";

}
