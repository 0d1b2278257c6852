package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.utils.gui.NotEmptyInputEnabler;

import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * A helper class to be extended when creating a new Initializer.
 *
 */

public abstract class AbstractAppInitializer implements IAppInitializer {

    /**
     * Starts out null; getInitPanel creates the enabler, and it is replaced on every later call.
     */
    private String applicationName;
    private JTextField nameField;
    private JLabel nameLabel;
    private NotEmptyInputEnabler notEmptyInputEnabler;

    /**
     * Constructs a new AbstractAppInitializer by creating the name label and field.
     *
     * @param applicationName the name of the application this AbstractAppInitializer belongs to.
     */
    protected AbstractAppInitializer(String applicationName) {
        this.applicationName = applicationName;
        nameLabel = new JLabel("Name: ", SwingConstants.RIGHT);
        nameField = new JTextField(10);
    }

    /**
     * Returns the name of the application for this initializer.
     * @return the name of the application for this initializer.
     */
    public String toString() {
        return applicationName;
    }

    /**
     * @see de.fendedor.ipsi.concertchat.applications.tabbedChat.IAppInitializer#getApplicationName()
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @return the text field for input of the tab name.
     */
    public JTextField getNameField() {
        return nameField;
    }

    /**
     * @return the label for the name text field.
     */
    public JLabel getNameLabel() {
        return nameLabel;
    }

    /**
     * Returns the parameter panel for the initializer.
     */
    public JComponent getInitPanel(AbstractButton okButton) {
        // A new enabler is bound to the given OK button on each call, so getOKEnabler returns null
        // until this method has run.
        notEmptyInputEnabler = new NotEmptyInputEnabler(okButton);

        JPanel mainPanel = new JPanel();
        // Zero rows and two columns: each label sits beside its field, and every further pair adds
        // a row.
        mainPanel.setLayout(new GridLayout(0,2));

        mainPanel.add(getNameLabel());
        mainPanel.add(getNameField());

        notEmptyInputEnabler.registerTextComponent(getNameField());

        return mainPanel;
    }

    /**
     * Empty by default. Subclasses override this for setup that needs the chat panel.
     */
    public void init(BaseChatPanel parent) {
        // user method hook
    }

    /**
     * @return the object to use for enabling and disabling the ok button.
     */
    public NotEmptyInputEnabler getOKEnabler() {
        return notEmptyInputEnabler;
    }

}
