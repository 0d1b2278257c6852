/*
 * Combo box listing the names FontPool has registered. Choosing one sends a TextProperties with
 * only the font name set through an AttributeChangeHandler, and the whiteboard runs any command
 * that comes back. setActive lets IActivatable callers enable or disable it.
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
 * Font chooser combo box
 * 
 */
public class FontChooser extends JComboBox implements IActivatable {

	private AttributeChangeHandler changeHandler;

	private static final int BOX_WIDTH = 100;

	public FontChooser(final Whiteboard whiteboard) {

		super(FontPool.getFontNames());
        // The preselection happens before the action listener is attached, so starting on
        // SansSerif sends no change command. FontPool returns its names in HashMap order, so the
        // item is chosen by name, not by index.
        setSelectedItem("SansSerif");

		setRenderer(new FontChooserRenderer());

		changeHandler = new AttributeChangeHandler(whiteboard);

		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				TextProperties properties = new TextProperties();
				properties.setFontName((String) getModel().getSelectedItem());
				ChangeGraphicsCommand changeGraphicsCommand =
					changeHandler.handleSelection(properties);
				if (changeGraphicsCommand != null) {
					whiteboard.handleCommand(changeGraphicsCommand);
				}
			}
		});

		setToolTipText(Whiteboard.loadResString("tooltip.select.font"));
		// The width of 100 and height of 24 are set as preferred, minimum and maximum alike, so
		// layouts neither stretch nor shrink the box.
		setPreferredSize(new Dimension(BOX_WIDTH, 24));
		setMinimumSize(new Dimension(BOX_WIDTH, 24));
		setMaximumSize(new Dimension(BOX_WIDTH, 24));
	}

    public void setActive(boolean active) {
		setEnabled(active);
	}
}
