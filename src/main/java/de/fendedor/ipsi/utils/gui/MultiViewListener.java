/*
 * Callbacks the model calls for the three kinds of change.
 */
package de.fendedor.ipsi.utils.gui;

public interface MultiViewListener {
	public void layoutChanged(MultiViewEvent e);
	public void componentAdded(MultiViewEvent e);
	public void componentRemoved(MultiViewEvent e);
}
