/*
 * Defines what the applet needs from a chat application: a session it can set and read back, the
 * Swing component to display, actions by key, and the persistent chat model, awareness panel and
 * material panel the application exposes.
 */
package de.fendedor.ipsi.concertchat.client;

import de.fendedor.ipsi.awareness.AwarenessPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Common interface of chat application implementations
 * that can be handled by the applet.
 * 
 */
public interface IChatApplication {
	public void setSession(IPersistentSession session);
	public IPersistentSession getSession();
	public JComponent getComponent();
	public Action getAction(String key);
	public IPersistentChatModel getPersistentChatModel();
	public AwarenessPanel getAwarenessPanel();
	public TitledPanel getMaterialPanel();
}
