/*
 * Base for icon-only user cell renderers: an opaque label with an empty name, a fixed 18-pixel
 * non-resizable column, default priority 10 and auto-hide enabled.
 */
package de.fendedor.ipsi.awareness;

import javax.swing.JLabel;

public abstract class AbstractIconCellRenderer extends JLabel implements IUserCellRenderer {
	public AbstractIconCellRenderer() {
		setOpaque(true);
	}

	public String getRendererName() {
		return "";
	}

	public int getRendererWidth() {
		return 18;
	}

	public int getDefaultPriority() {
		return 10;
	}

	public boolean isResizable() {
		return false;
	}

	public boolean isAutoHideEnabled() {
		return true;
	}
}
