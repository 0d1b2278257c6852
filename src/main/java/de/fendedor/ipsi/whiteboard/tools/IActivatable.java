/*
 * Switches an element on or off as a group.
 */
package de.fendedor.ipsi.whiteboard.tools;

/**
 * A toolbar element that the tool bar switches off while an older version of the whiteboard is
 * shown, and on again on return to the current version.
 */
public interface IActivatable {

	void setActive(boolean active);
}
