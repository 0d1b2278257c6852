/*
 * Toggle button that, on each click, builds a TextProperties carrying only the new bold state and
 * passes it to an AttributeChangeHandler bound to the same whiteboard. The whiteboard then runs
 * the change command that comes back, when there is one. The icon and tooltip are read from
 * resource keys through Whiteboard.loadResString.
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
 * Button for toggling boldface text
 * 
 */

public class BoldToggleButton extends JToggleButton {

	private AttributeChangeHandler changeHandler;

	public BoldToggleButton(final Whiteboard whiteboard) {

		super();
		setIcon(ImageUtilities.getImageIcon(
			Whiteboard.loadResString("icon.bold"),
			this));

		changeHandler = new AttributeChangeHandler(whiteboard);

		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				TextProperties properties = new TextProperties();
				// isSelected already holds the state after the click when the listener runs, so
				// the flag sent matches what the button now shows.
				properties.setBold(isSelected());

				ChangeGraphicsCommand changeGraphicsCommand =
					changeHandler.handleSelection(properties);
				if (changeGraphicsCommand != null) {
					whiteboard.handleCommand(changeGraphicsCommand);
				}
			}
		});

		setToolTipText(Whiteboard.loadResString("tooltip.toggle.bold"));
	}

    public static void main(String[] args)
    {
        int bar = 1 ;
        System.out.println(bar) ;
        bar = 2 ;
        System.out.println(bar) ;
    }
}
