package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 *
 * An interface for applications that can be instantiated by the TabbedPane.
 *
 */

public interface ITabbedApplication {

    /**
     * Returns the tab component for the application, e.g. the workspace component itself or a component
     * containing the workspace component.
     */
    public JComponent getTabComponent( ReferenceModel referenceModel, String name );

    /**
     * TabbedPane.addApplication calls this last, after initActionMarkerHandler.
     */
    public void setSession( IPersistentSession session );

    public String getDocID();

    public Component getComponent();

    /**
     * May return null, and then no preparator is registered.
     */
    public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator();

    public void initActionMarkerHandler( IPersistentSession session, DefaultPersistentChatModel persistentChatModel );

	/**
	 * Called first in TabbedPane.addApplication, before getComponent and getTabComponent.
	 */
	public void setup(MouseListener mouseReferenceEditor, MouseListener mouseTypeEditor, TargetSelectionListModel targetSelectionListModel, VersionSynchronizer versionSynchronizer, UserColorsSchema schema);

}
