/*
 * Builds a chat panel whose material area is a TabbedPane on an empty id, handed to
 * setupWithMaterial; sessions set on the chat are forwarded to that pane.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.chatblocks2.PersistentChannelChatPanel;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

/**
 * <p>
 * A chat panel that allows for multiple applications to be used.
 * </p>
 */

public class TabbedChat extends BaseChatPanel {

	private TabbedPane materialPane;

	public TabbedChat(){
		this(null);
	}
	
	public TabbedChat(GlobalTimelineModel globalTimeline) {
		super(globalTimeline);

		materialPane = new TabbedPane(globalTimeline, this, "");

		setupWithMaterial( materialPane );
	}

	public void setSession(IPersistentSession session) {
		super.setSession(session);
		// The base session comes first, then the pane binds its application model to the session
		// channel.
		materialPane.setSession(session);
	}
	
	public DefaultClientTimeline getTimeline() {
		return chatTimeline;
	}

	protected PersistentChannelChatPanel createChatPanel() {
		return new PersistentChannelChatPanel( this, true, false, -1, chatTimeline ) {
			// Installs no reference renderers here; TabbedPane.setupInstallers registers its
			// renderers on the base panel.
			protected void installReferenceRenderers(ReferencePanel referencePanel, Filler fillPanel) {
				
			}
		};
	}

}
