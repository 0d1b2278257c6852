/*
 * Collects the settings for a new whiteboard tab: the inherited name field plus a background text
 * field added to the inherited panel. getDescriptor packs both values and the given id into a
 * TabbedWhiteboardDescriptor.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.whiteboard;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AbstractAppInitializer;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TabbedWhiteboardInitializer extends AbstractAppInitializer {
	
    public static final String APPLICATION_NAME = "Whiteboard";

    private JTextField bkgField = new JTextField();
    private JLabel bkgLabel     = new JLabel("Background",SwingConstants.RIGHT);

    public TabbedWhiteboardInitializer() {
	super(APPLICATION_NAME);
    }

    public JComponent getInitPanel(AbstractButton okButton) {
	// Relies on the inherited panel being a JPanel. The label and field are appended after its own
	// contents.
	JPanel panel = (JPanel) super.getInitPanel(okButton);
	panel.add(bkgLabel);
	panel.add(bkgField);
	return panel;
    }

    public AppDescriptor getDescriptor(String id) {
	AppDescriptor app = new TabbedWhiteboardDescriptor(getNameField().getText(), id, bkgField.getText());
	// Both fields are read before being cleared, so the form starts empty for the next tab.
	getNameField().setText("");
	bkgField.setText("");
	return app;
    }

}
