/*
 * List cell renderer that draws each entry in the font the FontPool returns for that entry's text,
 * at the list's font size.
 */
package de.fendedor.ipsi.whiteboard.operation.text;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each font name of the FontPool in its own font.
 */
public class FontChooserRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// The superclass sets the text, the selection colours and the list's font, so a font from
		// an earlier cell never carries over to this one.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Pool fonts have size 1, so they get the list's size. Unknown names keep the list font.
		Font font = value == null ? null : FontPool.getFont(value.toString());
		if (font != null) {
			// deriveFont with a float changes only the size, keeping the pool font's family and
			// style.
			setFont(font.deriveFont(list.getFont().getSize2D()));
		}
		return this;
	}
}
