/*
 * Toggle button that, on each click, sends a TextProperties carrying only the new italic state
 * through an AttributeChangeHandler. The whiteboard runs the resulting change command when one is
 * returned. The icon and tooltip are read from resource keys.
 */
package de.fendedor.ipsi.whiteboard.operation.text;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.whiteboard.TextProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;
import de.fendedor.ipsi.whiteboard.operation.ChangeGraphicsCommand;
import de.fendedor.ipsi.whiteboard.operation.graphic.AttributeChangeHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Button for toggling italic text
 * 
 */
public class ItalicToggleButton
	extends JToggleButton
{

	private AttributeChangeHandler changeHandler;

	public ItalicToggleButton(final Whiteboard whiteboard) {

		super();
		setIcon(ImageUtilities.getImageIcon(
			Whiteboard.loadResString("icon.italic"),
			this));

		changeHandler = new AttributeChangeHandler(whiteboard);

		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				TextProperties properties = new TextProperties();
				// isSelected already reflects the click when the listener runs, so the flag sent
				// is the state the user now sees.
				properties.setItalic(isSelected());

				ChangeGraphicsCommand changeGraphicsCommand =
					changeHandler.handleSelection(properties);
				if (changeGraphicsCommand != null) {
					whiteboard.handleCommand(changeGraphicsCommand);
				}
			}
		});

		setToolTipText(Whiteboard.loadResString("tooltip.toggle.italic"));
	}
}
