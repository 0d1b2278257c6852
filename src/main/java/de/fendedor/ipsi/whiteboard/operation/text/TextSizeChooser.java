/*
 * Combo box of fixed point sizes from 8 to 72. Choosing one sends a TextProperties with only the
 * font size set through an AttributeChangeHandler, and the whiteboard runs any command returned.
 * setActive enables or disables it for IActivatable callers.
 */
package de.fendedor.ipsi.whiteboard.operation.text;

import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.ChangeGraphicsCommand;
import de.fendedor.ipsi.whiteboard.operation.graphic.AttributeChangeHandler;
import de.fendedor.ipsi.whiteboard.tools.IActivatable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * default text size combo box
 * 
 */
public class TextSizeChooser
	extends JComboBox
	implements IActivatable {

	private AttributeChangeHandler changeHandler;

	private static final int BOX_WIDTH = 50;

	public TextSizeChooser(final Whiteboard whiteboard) {

		super(new Integer[] {
			new Integer(8),
			new Integer(10),
			new Integer(12),
			new Integer(14),
			new Integer(16),
			new Integer(18),
			new Integer(20),
			new Integer(22),
			new Integer(24),
			new Integer(26),
			new Integer(28),
			new Integer(36),
			new Integer(48),
			new Integer(72), });

		changeHandler = new AttributeChangeHandler(whiteboard);

		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				TextProperties properties = new TextProperties();
				// The model holds Integer objects, so the selected item is cast straight to
				// Integer without any parsing.
				properties.setFontSize((Integer) getModel().getSelectedItem());
				ChangeGraphicsCommand changeGraphicsCommand =
					changeHandler.handleSelection(properties);
				if (changeGraphicsCommand != null) {
					whiteboard.handleCommand(changeGraphicsCommand);
				}
			}
		});

		setToolTipText(Whiteboard.loadResString("tooltip.select.text.size"));
		// Index 2 selects 12. The listener is already attached, so moving from the default first
		// item (8) fires it once during construction and sends a size change of 12.
		setSelectedIndex(2);
		setPreferredSize(new Dimension(BOX_WIDTH, 24));
		setMinimumSize(new Dimension(BOX_WIDTH, 24));
		setMaximumSize(new Dimension(BOX_WIDTH, 24));
	}

	public void setActive(boolean active) {
		setEnabled(active);
	}
}
