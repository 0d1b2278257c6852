package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.model.HistoryChangeEvent;
import de.fendedor.ipsi.concertchat.model.HistoryChangeListener;
import de.fendedor.ipsi.concertchat.model.IChannelChatModel;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.concertchat.persistency.HistorySize;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;

/**
 * An extension of a {@link ChannelChatPanel} that supports the
 * loading and display of past messages.
 */
public class PersistentChannelChatPanel extends ChannelChatPanel {

	/**
	 * Creates a new PersistentChannelChatPanel.
	 *
	 * @param referencePanel A ReferencePanel that is used to exchange
	 * 'draft' references between this panel and other panels.
	 * @param listView the list view flag passed on to the super class
	 * @param treeView the tree view flag passed on to the super class
	 * @param referenceDirection The reference direction
	 * @param timeline The timeline of the client which is acts upon
	 */
	public PersistentChannelChatPanel(ReferencePanel referencePanel, boolean listView, boolean treeView,
			int referenceDirection, DefaultClientTimeline timeline) {
		super(referencePanel, listView, treeView, referenceDirection, timeline);
	}

	/**
	 * Adds the "load older messages" button to the tool button list.
	 */
	protected void setupToolButtons() {
		// Added before super.setupToolButtons() runs, so it is registered ahead of the base class
		// buttons.
		getChatPanel().addToolButton(createLoadHistoryButton());
		super.setupToolButtons();
	}

	/**
	 * Creates and returns an {@link JButton} that is intended to start loading
	 * of past messages.
	 *
	 * @return An {@link JButton} that is intended to start loading
	 * of past messages.
	 */
	private JButton createLoadHistoryButton() {
		final JButton loadButton = new JButton();
		final Action loadHistoryAction = new AbstractAction("",
			ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/loadHistory.gif", this )) {
			public void actionPerformed(ActionEvent e) {
				// Clicking before a chat model is set does nothing. Each click requests 100 more
				// messages, while setChatModel loads only 10 at first.
				if ( getPersistentChatModel() != null )
					getPersistentChatModel().loadHistory(100, historyChangeListener);
			}
		};
		loadHistoryAction.putValue(Action.SHORT_DESCRIPTION,
				ResBundle.getString("de.fendedor.ipsi.chatblocks2.res.gui", "history.button.load.tooltip")); //$NON-NLS-1$
		loadButton.setIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/loadHistory.gif", this ));
		loadButton.setDisabledIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/loadHistory.gif", this ));
		loadButton.setRolloverIcon(ImageUtilities.getImageIcon("de/fendedor/ipsi/concertchat/res/loadHistory.gif", this ));
		loadButton.setAction(loadHistoryAction);
		return loadButton;
	}

	/**
	 * History change listener for this panel. It's passed to the
	 * chatmodel whenever history is loaded.
	 * Whenever history messages are added to the chat model the
	 * following operations will be done:
	 *
	 * - the incoming message will be selected
	 * - the list will be repainted
	 */
	private HistoryChangeListener historyChangeListener = new HistoryChangeListener() {
			public void historyChanged(HistoryChangeEvent evt) {
				// The event signals whether it comes before or after messages are added. Only the
				// call after adding passes true and repaints.
				boolean scrollToTop = !evt.isBeforeAdding();
				selectIncomingMessage( scrollToTop );
				if ( !evt.isBeforeAdding() ) {
					repaint();
				}
			}
		};

	/**
	 * Returns the registered history change listener for this panel
	 * @return the registered history change listener for this panel
	 */
	public HistoryChangeListener getHistoryChangeListener() {
		// The same listener instance is passed to every loadHistory call.
		return this.historyChangeListener;
	}

	/**
	 * Initialize this chat panel with the given chat model. The expected
	 * chat model is a {@link IPersistentChatModel}
	 * @param chatModel the model that should be displayed in this panel
	 * @param channel reference to the channel the panel resides in
	 * @param user reference to the user that runs this application
	 * @param awareModel the awareness model
	 */
	public void setChatModel(IChannelChatModel chatModel,
			IChannel channel,
			IUser user,
			IAwarenessModel awareModel) {

		// Rejects the model before super.setChatModel, so no base state changes for a wrong model.
		// The cast in getPersistentChatModel relies on this check.
		if (!(chatModel instanceof IPersistentChatModel)) {
			throw new IllegalArgumentException("This is not a persistent one: " + chatModel); //$NON-NLS-1$
		}
		super.setChatModel(chatModel, channel, user, awareModel);

		// Bound before the initial load, so size changes caused by that load can reach the title.
		bindTitleToHistory(getPersistentChatModel());

		((IPersistentChatModel)chatModel).loadHistory(10, getHistoryChangeListener());
	}

	/**
	 * Returns the model of this panel as a {@link IPersistentChatModel}
	 * @return the model of this panel
	 */
	public IPersistentChatModel getPersistentChatModel() {
		return (IPersistentChatModel) getChatModel();
	}

	/**
	 * Binds the title of the chatpanel to the size of its history.
	 * Whenever the history changes, then the title gets updated automatically.
	 * <p>
	 * @param model The persistence model that keeps the history
	 */
	protected void bindTitleToHistory(final IPersistentChatModel model) {
		// Only contentsChanged is overridden, so the title is recomputed only on that event.
		ListModel historySizeListModel = model.getHistorySizeListModel();
		historySizeListModel.addListDataListener( new ListDataAdapter() {
			private String msg = ResBundle.getString("de.fendedor.ipsi.chatblocks2.res.gui", "history.summary.tooltip");

			public void contentsChanged( ListDataEvent e ) {
				// Counts are rebuilt from the whole list on each change. Types other than presence
				// and the room name are ignored. Presence 3 and room 12 give the title "Chat:
				// (15)".
				int presenceCount = 0;
				int msgCount = 0;

				ListModel listModel = (ListModel)e.getSource();
				for ( int i = 0; i < listModel.getSize(); i++ ) {
					HistorySize historySize = (HistorySize)listModel.getElementAt(i);
					String type = historySize.getType();
					// An element with a null type would throw here.
					if ( type.equals( "presenceType" ))  {
						presenceCount = historySize.getSize();
					}
					else if ( type.equalsIgnoreCase( model.getRoomName() )) {
						msgCount = historySize.getSize();
					}
				}
				int size = presenceCount + msgCount;
				getChatPanel().setTitle("Chat: (" + size + ")");
				// Fills the placeholders 'm' and 'p' of the resource text with the message and
				// presence counts.
				String tooltip = StringUtilities.replacePlaceholder( msg, 'm',
					Integer.toString( msgCount ));
				tooltip = StringUtilities.replacePlaceholder( tooltip, 'p',
					Integer.toString( presenceCount ));
				getChatPanel().getMultipleChatView().getTitlePanel().getTitleLabel().setToolTipText(
					tooltip );
			}
		});
	}

}
