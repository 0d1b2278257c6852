package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 *
 * Initializer for an Application.
 *
 */

public interface IAppInitializer {

    /**
     * @return the name of the application for this initializer.
     */
    public String getApplicationName();


    /**
     * Returns the parameter panel for the initializer.
     * The OK button is needed to be enabled, when the input is complete (name is not empty)
     * by registering the name component at the NotEmptyInputEnabler.
     */
    public JComponent getInitPanel( AbstractButton okButton );

    /**
     * Returns the descriptor for an initialized application.
     */
    public AppDescriptor getDescriptor( String id );

    /**
     * this methods allows for global setup of the applications. It will be called just after all
     * initilializers were constructed and before the first descriptor is created
     * @param parent
     */
    public void init( BaseChatPanel parent );

}
