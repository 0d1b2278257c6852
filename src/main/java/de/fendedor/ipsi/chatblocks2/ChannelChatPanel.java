package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.awareness.SoundNotification;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.awareness.TypingAwarenessModel;
import de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage;
import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;
import de.fendedor.ipsi.chatblocks2.editor.LeftClickMouseReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.MaterialListModel;
import de.fendedor.ipsi.chatblocks2.editor.MessageEditor;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.editor.MouseReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.MouseTypeEditor;
import de.fendedor.ipsi.chatblocks2.editor.PopupReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.PopupTypeEditor;
import de.fendedor.ipsi.chatblocks2.editor.SimpleReferencingHandler;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.editor.TypeModel;
import de.fendedor.ipsi.chatblocks2.messageview.FilteredMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.IChatView;
import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTextList;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTree;
import de.fendedor.ipsi.chatblocks2.messageview.MultipleChatView;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.model.messagebased.HistorizedMessageListModel;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.MessageReferenceChangeListener;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.DefaultVerticalRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.TargetNotKnownRenderer;
import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.IChannelChatModel;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.framework.ISharedObject;
import de.fendedor.ipsi.text.Searcher;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.lists.Filter;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;
import de.fendedor.ipsi.utils.lists.ListFilter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Date;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.text.JTextComponent;

/**
 * Full scale chatpane. Uses ChatPanel to add functionality.
 */
public class ChannelChatPanel extends JPanel {
	/** Holding all resources of ChatBlocks */
	protected static final String CHATBLOCKS_RES = "de.fendedor.ipsi.chatblocks2.res.gui";

	/** Tooltip used when the button is activated */
	private static String SYSTEM_MSG_SHOW_TOOLTIP = ResBundle.getString(
			CHATBLOCKS_RES, "presence.button.tooltip.show");

	/** Tooltip used when the button is released */
	private static String SYSTEM_MSG_HIDE_TOOLTIP = ResBundle.getString(
			CHATBLOCKS_RES, "presence.button.tooltip.hide");

	/** The icon to show on the button */
	private static String SYSTEM_MSG_ICON_LOCATION = ResBundle.getString(
			CHATBLOCKS_RES, "presence.button.icon");

	/** Tooltip used when the button is activated */
	private static String ACTION_SHOW_TOOLTIP = ResBundle.getString(
			CHATBLOCKS_RES, "actionmsg.button.tooltip.show");

	/** Tooltip used when the button is released */
	private static String ACTION_HIDE_TOOLTIP = ResBundle.getString(
			CHATBLOCKS_RES, "actionmsg.button.tooltip.hide");

	/** The icon to show on the button */
	private static String ACTION_MSG_ICON_LOCATION = ResBundle.getString(
			CHATBLOCKS_RES, "actionmsg.button.icon");

	/** Icon for user coloring */
	private static ImageIcon COLOR_ICON = ImageUtilities.getImageIcon(
			ResBundle.getString(CHATBLOCKS_RES, "usercoloring.with.icon"),
			ChannelChatPanel.class);

	/** Tooltip used when the button is activated */
	private static String COLOR_TOOLTIP = ResBundle.getString(CHATBLOCKS_RES,
			"usercoloring.with.tooltip");

	/** Icon for user coloring */
	private static ImageIcon DONT_COLOR_ICON = ImageUtilities.getImageIcon(ResBundle
			.getString(CHATBLOCKS_RES, "usercoloring.without.icon"), ChannelChatPanel.class);

	/** Tooltip used when the button is activated */
	private static String DONT_COLOR_TOOLTIP = ResBundle.getString(
			CHATBLOCKS_RES, "usercoloring.without.tooltip");

	/** Tooltip used when the button is activated */
	private static String ALERT_TOOLTIP = ResBundle.getString(CHATBLOCKS_RES,
			"alert.newmsg.do.tooltip");

	/** Tooltip used when the button is released */
	private static String DONT_ALERT_TOOLTIP = ResBundle.getString(
			CHATBLOCKS_RES, "alert.newmsg.dont.tooltip");

	/** The icon to show on the button if the alerter is active */
	private static ImageIcon ALERT_ICON = ImageUtilities.getImageIcon(ResBundle
			.getString(CHATBLOCKS_RES, "alert.newmsg.do.icon"), ChannelChatPanel.class);

	/** The icon to show on the button if the alerter is inactive */
	private static ImageIcon DONT_ALERT_ICON = ImageUtilities.getImageIcon(ResBundle
			.getString(CHATBLOCKS_RES, "alert.newmsg.dont.icon"), ChannelChatPanel.class);

	/** The sound type if a message arrives. */
	public final static String MSG_NOTIFICATION_TYPE = "message.arrives";

	/** The model that backs the list of messages. */
	private IChannelChatModel chatModel;

	/** The hub for all subpanels. */
	private ChatPanel chatPanel;

	/** The message to edit. Shared between all submodels. */
	private MessageModel messageModel;

	/** The model for available types */
	private TypeModel typeModel;

	/** The list is rendering the text content of the messages. */
	private OutgoingReferenceMessageTextList messageTextList;

	/** The tree to render the list hierarchically. */
	private MessageTree messageTree;

	/** The renderer is decorating the text with further GUI elements. */
	private IMessageRenderer messageRenderer;

	/** Editor to create references while text is typed. */
	private MouseReferenceEditor mouseReferenceEditor;

	/** Type editor to help editing the current draft message. */
	private MouseTypeEditor mouseTypeEditor;

	/** List of all targets to be selected by the mous editor */
	private TargetSelectionListModel targetSelectionListModel;

	/** Renderer for all references. */
	private ReferencePanel referencePanel;

	/** Model that provides all referencable materials of the current room */
	private MaterialListModel materialListModel;

	/** Typing notification model of the message editor. */
	private TypingAwarenessModel typingAwarenessModel;

	/** A small label where image-based status information is shown. */
	private StatusLabel statusLabel;

	/** The name of the room */
	private String roomType;

	/** Filter model for ignoring a selected subset of messages. */
	private FilteredMessageListModel systemMessageFilteredListModel;

	/** Filter instance to ensure that there is a consisten, single filter for all actions */
	private MsgFilter msgFilter;

	/** Plays a sound when new messages arrive while the window is not focused */
	private AlertListener alertListener;

	/** Searcher that is available via ListView */
	private Searcher searcher = null;

	/** Select the last incoming messages automatically */
	private boolean incomingMsgSelect = true;

	/**
	 * Create a new full-fledged chat panel.
	 * 
	 * @param referencePanel
	 *            the reference panel to depict all references
	 * @param listView
	 *            building a linear line-based view
	 * @param treeView
	 *            building a hierarchical view
	 */
	public ChannelChatPanel(ReferencePanel referencePanel, boolean listView,
			boolean treeView, int referenceDirection,
			DefaultClientTimeline timeline) {
		super(new BorderLayout());

		this.referencePanel = referencePanel;

		// Without a chat model the list starts empty. setChatModel later points the filtered list
		// at the model's own list.
		IMessageListModel mlm = new MessageListModel(null);

		// use timeline to assemble messages: this links a timeline to this given
		// message list
		if (timeline != null) {
			// The historized model wraps the plain list, and the filter below sits on top of that
			// wrapper.
			mlm = new HistorizedMessageListModel(mlm, timeline);
		}

		// Both filter buttons change this one instance, so toggling one kind of message keeps the
		// other kind's current setting.
		msgFilter = new MsgFilter();

		// a single filtered list decides whether presence and action messages appear
		systemMessageFilteredListModel = new FilteredMessageListModel(mlm);
		systemMessageFilteredListModel.setFilter(msgFilter);

		// The chat panel and every view in it see only the filtered list, so the two filter
		// buttons affect all views.
		chatPanel = new ChatPanel(systemMessageFilteredListModel, true,
				referenceDirection);

		// The reference renderers need the chat panel's fill panel, so they can only be installed
		// after chatPanel exists.
		installReferenceRenderers(this.referencePanel, chatPanel.getFillPanel());

		// create a common renderer instance with standard rules that has to be used by
		// each view instance
		messageRenderer = createMessageRenderer();

		if (listView) {
			// create a common list for all text representation
			messageTextList = createMessageList();
			chatPanel.addChatView(messageTextList);

			// the searcher needs a text component and must be instantiated in the same
			// awt-hierarchy!
			searcher = new Searcher(messageTextList);
			// The ancestor lookup only finds a scroll pane after addChatView has placed the list.
			// It returns null when the list is not wrapped in one, and then no scroll bar is
			// installed.
			JScrollPane scrollPane = (JScrollPane) SwingUtilities
					.getAncestorOfClass(JScrollPane.class, messageTextList);
			if (scrollPane != null) {
				searcher.installScrollBar(scrollPane);
			}
		}
		if (treeView) {
			// create a common tree representation
			messageTree = new MessageTree();
			chatPanel.addChatView(messageTree);
			messageTree.setFocusable(false);

			messageTree.setMessageCellRenderer(messageRenderer);
		}

		// This reaches only views added so far, so it must follow the list and tree setup.
		selectIncomingMessage(true);

		messageModel = new MessageModel(null, true);
		mouseReferenceEditor = createMouseReferenceEditor(messageModel);
		// Only the views present at this point receive the listener. The same applies to the type
		// editor added below.
		chatPanel.getMultipleChatView().addMouseListenerToChatViews(
				mouseReferenceEditor);

		MessageEditor editor = new MessageEditor(messageModel, true,
				mouseReferenceEditor);

		typingAwarenessModel = editor.getTypingAwarenessModel();

		statusLabel = new StatusLabel();
		editor.getAwarenessPane().add(statusLabel, BorderLayout.EAST);
		chatPanel.addMessageEditor(editor);

		materialListModel = new MaterialListModel();

		// create target list model for later insertion
		targetSelectionListModel = new TargetSelectionListModel();
		// Targets are the displayed messages in reverse order, followed by the room's materials.
		targetSelectionListModel.addReverseListModel(chatPanel.getMultipleChatView()
				.getMessageListModel());
		targetSelectionListModel.addListModel(materialListModel);

		// create a reference handler bound to the editor and the target list
		new SimpleReferencingHandler(editor, messageModel, targetSelectionListModel);

		PopupReferenceEditor.bindPopupTo(editor.getMessageArea(),
				targetSelectionListModel, messageModel);

		// install a referencemodel observer that manages the Link between RefModel and
		// Message's
		// the messagechange listener is doing the corresponding work in case the messagetext is changed
		MessageReferenceChangeListener messageReferenceChangeListener = new MessageReferenceChangeListener(
				this.referencePanel.getMultiSelectionModel(), this.referencePanel
						.getReferenceModel());
		messageModel.addMessageChangeListener(messageReferenceChangeListener);

		typeModel = new TypeModel();
		mouseTypeEditor = new MouseTypeEditor(messageModel, typeModel);
		PopupTypeEditor.bindPopupTo(editor.getMessageArea(), typeModel, messageModel);

		// install the type editor, too
		chatPanel.getMultipleChatView().addMouseListenerToChatViews(mouseTypeEditor);

		add(chatPanel, BorderLayout.CENTER);

		alertListener = new AlertListener(this);

		// The tool buttons read searcher, msgFilter, systemMessageFilteredListModel and
		// alertListener, so all of them must be set before this call.
		setupToolButtons();

		addSpellCheckSupportIfPossible(editor);

		// The stress-test action appears only when the system property ipsi.chat.test is true.
		if (SystemProperties.getBooleanProperty("ipsi.chat.test", false)) {
			getChatPanel().getMultipleChatView().getTitlePanel().addAction(
					new AbstractAction("DUMMIES") {
						public void actionPerformed(ActionEvent e) {
							new ChatStressor((String) messageModel
									.getProperty("authorName"), roomType,
									getChatModel(), getChatPanel()
											.getMultipleChatView()
											.getMessageListModel());
						}
					});
		}
	}

	protected OutgoingReferenceMessageTextList createMessageList() {
		return new OutgoingReferenceMessageTextList();
	}

	protected void installReferenceRenderers(ReferencePanel referencePanel,
			Filler fillPanel) {
		// install standard renderer classes
		referencePanel.registerRenderer(new DefaultVerticalRenderer(fillPanel));
		referencePanel.registerRenderer(new TargetNotKnownRenderer(fillPanel));
	}

	protected void setupToolButtons() {
		// add internal tools
		getChatPanel().addToolButton(
				createSystemMsgFilterButton(systemMessageFilteredListModel));
		getChatPanel().addToolButton(
				createActionMsgFilterButton(systemMessageFilteredListModel));

		getChatPanel().addToolButton(createJumpButton());
		getChatPanel().addToolButton(createUserColoringButton());
		getChatPanel().addToolButton(createAlertButton());
		AbstractButton findButton = createFindButton();
		if (findButton != null) {
			getChatPanel().addToolButton(findButton);
		}
	}

	/**
	 * Returns null when no list view exists. The caller then adds no find button.
	 */
	private AbstractButton createFindButton() {
		if (searcher != null) {
			return new JButton(searcher.getSearchAction());
		}

		return null;
	}

	/**
	 * Attach the global spell check to the message area if it is available.
	 */
	private void addSpellCheckSupportIfPossible(MessageEditor editor) {
		JTextComponent area = editor.getMessageArea();
		// Spell checking is attached only when the message area is a JEditorPane. The shared combo
		// box is added only if one exists.
		if (SpellCheckSupport.isSpellCheckAvailable() && area instanceof JEditorPane) {
			SpellCheckSupport.attachToGlobalSpellCheck((JEditorPane) area);
			JComboBox box = SpellCheckSupport.getGlobalComboBox();
			if (box != null) {
				editor.getTitlePanel().addComponent(box);
			}
		}
	}

	/** Create a button that decides whethe an alert should be raised or not. */
	protected AbstractButton createAlertButton() {
		// The sound is registered each time an alert button is created.
		SoundNotification.register(MSG_NOTIFICATION_TYPE, ResBundle.getString(CHATBLOCKS_RES,
				"alert.newmsg.sound"));

		final JToggleButton button = new JToggleButton(ALERT_ICON);
		button.setToolTipText(ALERT_TOOLTIP);

		// Alerts start off, and selected means alerts are on. While on, the button shows the
		// "don't alert" icon and tooltip, that is, the action a click would take.
		button.setSelected(false);
		button.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = e.getStateChange() == ItemEvent.SELECTED;

				if (selected) {
					button.setIcon(DONT_ALERT_ICON);
					button.setToolTipText(DONT_ALERT_TOOLTIP);
				} else {
					button.setIcon(ALERT_ICON);
					button.setToolTipText(ALERT_TOOLTIP);
				}

				// The button only flips this flag. The sound plays only when the flag is on and
				// the window has lost focus.
				alertListener.setEnabled(selected);
			}
		});

		return button;
	}

	public StatusLabel getStatusLabel() {
		return statusLabel;
	}

	/** Create the renderer to manage the look and content of all rendered messages */
	protected IMessageRenderer createMessageRenderer() {
		return new MessageRenderer();
	}

	/** Set a schema to color the messages of users */
	public void setColorSchema(UserColorsSchema userColorsSchema) {
		messageRenderer.setColorsSchema(userColorsSchema);
		getMultipleChatView().setUserColorSchema(userColorsSchema);
	}

	public UserColorsSchema getColorSchema() {
		return messageRenderer.getColorsSchema();
	}

	private JToggleButton createJumpButton() {
		return new JumpHandler(messageTextList).getJumpButton();
	}

	/** Enable/Disable user coloring */
	private JToggleButton createUserColoringButton() {
		final JToggleButton button = new JToggleButton(DONT_COLOR_ICON);
		button.setToolTipText(DONT_COLOR_TOOLTIP);

		// User coloring starts on. The view is set directly because setSelected here runs before
		// the listener exists and fires nothing.
		boolean useColorSchema = true;

		getMultipleChatView().setColorSchemaUse(useColorSchema);

		button.setSelected(useColorSchema);
		button.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = e.getStateChange() == ItemEvent.SELECTED;

				if (selected) {
					button.setIcon(DONT_COLOR_ICON);
					button.setToolTipText(DONT_COLOR_TOOLTIP);
				} else {
					button.setIcon(COLOR_ICON);
					button.setToolTipText(COLOR_TOOLTIP);
				}

				getMultipleChatView().setColorSchemaUse(selected);
			}
		});

		return button;
	}

	/** return the selection model for all media references */
	public MultiSelectionModel getSelectionModel() {
		return referencePanel.getMultiSelectionModel();
	}

	/** Create a button that decides whether presence msgs are visible or not */
	private JToggleButton createSystemMsgFilterButton(final ListFilter messageFilter) {
		final JToggleButton chatPanelFilterButton = new JToggleButton(ImageUtilities
				.getImageIcon(SYSTEM_MSG_ICON_LOCATION, this));

		ItemListener filterSelector = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				config(e.getStateChange() == ItemEvent.SELECTED);
			}

			void config(boolean showIt) {
				// The Reselector is built before the filter changes and is run only after the list
				// has been refiltered. Keep this order.
				Reselector reselector = new Reselector(referencePanel
						.getMultiSelectionModel());

				msgFilter.setShowSystemMsgs(showIt);
				if (showIt) {
					chatPanelFilterButton.setToolTipText(SYSTEM_MSG_HIDE_TOOLTIP);
				} else {
					chatPanelFilterButton.setToolTipText(SYSTEM_MSG_SHOW_TOOLTIP);
				}

				// The MsgFilter setters only assign a flag and notify nobody. Setting the same
				// instance again is what makes the filtered list apply the new flag.
				messageFilter.setFilter(msgFilter);

				// update selection using the system msg filter as valid filter
				// But: this is done later to ensure that the default need of
				// the textlist updates has been finished
				reselector.runLater();
			}
		};

		// Initial state is set before the listener is added, so setSelected(true) fires no event
		// and no reselection.
		msgFilter.setShowSystemMsgs(true);
		messageFilter.setFilter(msgFilter);

		chatPanelFilterButton.setToolTipText(SYSTEM_MSG_HIDE_TOOLTIP);
		chatPanelFilterButton.setSelected(true);
		chatPanelFilterButton.addItemListener(filterSelector);

		return chatPanelFilterButton;
	}

	/** Create a button that decides whether action msgs are visible or not */
	private JToggleButton createActionMsgFilterButton(final ListFilter messageFilter) {
		final JToggleButton actionMsgFilterButton = new JToggleButton(ImageUtilities
				.getImageIcon(ACTION_MSG_ICON_LOCATION, this));

		ItemListener filterSelector = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				config(e.getStateChange() == ItemEvent.SELECTED);
			}

			void config(boolean showIt) {
				Reselector reselector = new Reselector(referencePanel
						.getMultiSelectionModel());

				msgFilter.setShowActionMsgs(showIt);
				if (showIt) {
					actionMsgFilterButton.setToolTipText(ACTION_HIDE_TOOLTIP);
				} else {
					actionMsgFilterButton.setToolTipText(ACTION_SHOW_TOOLTIP);
				}

				messageFilter.setFilter(msgFilter);

				// update selection using the action msg filter as valid filter
				// But: this is done later to ensure that the default need of
				// the textlist updates has been finished
				reselector.runLater();
			}
		};

		// Action messages start visible. As with the presence button, the listener is added only
		// after setSelected so setup triggers no reselection.
		msgFilter.setShowActionMsgs(true);
		messageFilter.setFilter(msgFilter);

		actionMsgFilterButton.setToolTipText(ACTION_HIDE_TOOLTIP);
		actionMsgFilterButton.setSelected(true);
		actionMsgFilterButton.addItemListener(filterSelector);

		return actionMsgFilterButton;
	}

	public void selectIncomingMessage(boolean select) {
		Iterator views = chatPanel.getMultipleChatView().getChatViews();
		while (views.hasNext()) {
			((IChatView) views.next()).setSelectIncomingMessage(select);
		}

		// The flag records the last call. Views added later do not pick it up automatically.
		incomingMsgSelect = select;
	}

	public boolean isSelectIncomingMessage() {
		return incomingMsgSelect;
	}

	/**
	 * Create the default reference creator that is directly be linked to the editor's
	 * message.
	 */
	protected MouseReferenceEditor createMouseReferenceEditor(MessageModel messageModel) {
		return new LeftClickMouseReferenceEditor(messageModel);
	}

	/**
	 * Model that stores all material references to here to select from them for setting up
	 * references in outgoing messages
	 */
	public MaterialListModel getMaterialListModel() {
		return materialListModel;
	}

	/**
	 * MessageEditor support for mouse interactions. Use it as a launcher for your
	 * favorite reference creator class by calling
	 * <code>textPane.addMouseListener( getMouseReferenceCreator() )</code>.
	 */
	public MouseReferenceEditor getMouseReferenceCreator() {
		return mouseReferenceEditor;
	}

	/**
	 * MessageEditor support for the creation of types. Use it as a launcher for
	 * your favorite type applicator class by calling
	 * <code>textPane.addMouseListener( getMouseTypeEditor() )</code>.
	 */
	public MouseListener getMouseTypeEditor() {
		return mouseTypeEditor;
	}

	public TargetSelectionListModel getTargetSelectionListModel() {
		return targetSelectionListModel;
	}

	public MessageTree getMessageTree() {
		return messageTree;
	}

	public MessageTextList getMessageTextList() {
		return messageTextList;
	}

	/**
	 * Set the model to be observed by this chat panel
	 * 
	 * @param chatModel
	 *            the chat model to display
	 * @param awarenessModel
	 *            the awareness model to display
	 */
	public void setChatModel(IChannelChatModel chatModel, IChannel channel, IUser user,
			IAwarenessModel awarenessModel) {
		// An identical model, including null replaced by null, is a no-op, and the user and
		// awareness model passed in are then ignored.
		if (this.chatModel == chatModel) {
			return;
		}

		// unselect all current media points
		referencePanel.getMultiSelectionModel().deselectAll();

		this.chatModel = chatModel;

		if (chatModel != null) {
			roomType = chatModel.getRoomName();
			messageRenderer.setRoomType(roomType);
			if (messageTextList != null) {
				messageTextList.setRoomType(roomType);
			}

			// Ensures that the filtered list uses the same underlying list as the message
			// list does and thus has the proper contents on initialization
			systemMessageFilteredListModel.setChatModel(chatModel.getChatListModel());

			chatModel.getChatListModel().addListDataListener(alertListener);
		} else {
			systemMessageFilteredListModel.setChatModel(null);
		}

		messageModel.setChatModel(chatModel);

		// set the awarenessmodel to the TypingAwareness and typingObserver
		typingAwarenessModel.setAwarenessModel(awarenessModel, user);

		// user must not be null, even when the chat model is null, because its handle name is read
		// here.
		setUser(user, user.getHandleName());

		// Editing starts only after the author properties are in place, so the first draft already
		// carries them.
		messageModel.startEditing();
	}

	public IChannelChatModel getChatModel() {
		return chatModel;
	}

	protected void setUser(IUser user, String name) {
		// The author object is registered only for shared users. The author name is registered for
		// every user.
		if (user instanceof ISharedObject) {
			messageModel.registerProperty("author", user, false);
			messageModel.resetMessageProperty("author");
		}

		messageModel.registerProperty("authorName", name, false);

		messageModel.resetMessageProperty("authorName");

		// All message properties are reset after registration, so the draft picks up the new
		// values.
		messageModel.resetMessageProperties();
	}

	public TypeModel getTypeModel() {
		return typeModel;
	}

	public ChatPanel getChatPanel() {
		return chatPanel;
	}

	/**
	 * Return a component that displays all messages, either in a list, tree or similar
	 * view.
	 */
	public MultipleChatView getMultipleChatView() {
		return chatPanel.getMultipleChatView();
	}

	public MessageModel getMessageModel() {
		return messageModel;
	}

	/** Return the message list of this panel */
	public IMessageListModel getMessageListModel() {
		return getMultipleChatView().getMessageListModel();
	}

	private static class ChatStressor {

		private String author;
		private IChannelChatModel chatModel;
		private IMessageListModel messageListModel;
		private String roomType;
		private int msgCount;
		private int delay;

		public ChatStressor(String author, String roomType, IChannelChatModel chatModel,
				IMessageListModel messageListModel) {
			this.author = author;
			this.roomType = roomType;
			this.chatModel = chatModel;
			this.messageListModel = messageListModel;
			// With the defaults of 50 messages and 1000 ms, a run takes about 50 seconds.
			this.msgCount = SystemProperties.getIntProperty("ipsi.chat.test.msgcount",
					50);
			this.delay = SystemProperties.getIntProperty("ipsi.chat.test.delay", 1000);

			fillDummies();
		}

		private void fillDummies() {
			// Messages are sent from this background thread, not from the AWT event thread, so
			// chatModel.sendMessage is called off the event thread.
			Thread senderThread = new Thread("Sending dummy msgs") {
				public void run() {
					for (int i = 0; i < msgCount; i++) {
						// create the message object
						ReferencingMessage message = new ReferencingMessage();

						// transfer message properties
						message.setAuthorName(author);
						message.setCreationTime(new Date());
						message.setType(MessageType.getDefault());

						// transfer message text
						message.setMessageText(createText(i));

						// transfer reference to a message
						setupReference(message);

						// send the message via the chat model
						chatModel.sendMessage(message);

						// An interrupt only cuts the current pause short. The loop still sends all
						// msgCount messages.
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							// no can do
						}
					}

				}
			};
			senderThread.start();

		}

		private void setupReference(ReferencingMessage message) {
			int size = messageListModel.getSize();
			// An empty list means there is nothing to point at, so the dummy message is sent
			// without a reference.
			if (size < 1) {
				return;
			}

			// Only the first min(size, 20) entries are candidates. A list of 5 gives index 0..4,
			// and a list of 100 gives index 0..19.
			int index = (int) Math.floor(Math.random() * Math.min(size, 20));
			MessageSelection messageSelection = messageListModel
					.getMessageSelectionAt(index);
			IChatMessage targetMessage = messageSelection.getMessage();
			// Non-referenceable selections and selections without a message are skipped, so only
			// some dummy messages carry a reference.
			if ((!messageSelection.isReferenceable())
					|| (targetMessage == null)) {
				return;
			}

			// This cast throws ClassCastException unless every referenceable selection holds an
			// IReferenceableDocument.
			IReferenceableDocument target = (IReferenceableDocument) targetMessage;
			ChannelReference reference = new ChannelReference();
			reference.setSource(message);
			reference.setTargetType(roomType);

			int length = targetMessage.getMessageText().length();
			int offset = (int) Math.floor(Math.random() * length);
			// Worked example: a target text of length 10 with offset 4 gives random * 5, so a
			// marker length from 0 to 4 that ends before the last character. An offset on the last
			// character (9) leaves a length of 0.
			int markerLength = (int) Math.floor(Math.random() * (length - offset - 1));

			reference.setTarget(target, new TextMarker(offset, markerLength));

			message.addReferenceTo(reference);
		}

		private String createText(int i) {
			StringBuffer buffer = new StringBuffer();

			buffer.append(i).append(". message ");
			buffer.append(":-)");
			buffer.append("$sqrt(1)$");
			return buffer.toString();
		}

	}

	private static class AlertListener extends ListDataAdapter implements
			WindowFocusListener {

		boolean enabled = false;
		boolean focusLost = false;
		private JComponent component;
		private boolean initialized = false;

		public AlertListener(JComponent component) {
			this.component = component;
		}

		/**
		 * Only added intervals count. Changes and removals in the chat list never play a sound.
		 */
		public void intervalAdded(ListDataEvent e) {
			if (enabled && focusLost) {
				SoundNotification.play(MSG_NOTIFICATION_TYPE);
			}
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;

			// The window focus listener is attached at most once, on the first enable. Disabling
			// later only clears the flag, and the listener stays on the frame.
			if (enabled && !initialized) {
				initialized = true;
				focusLost = false;

				// The frame is looked up only at that first enable. Without a frame, focusLost
				// stays true, so every added message plays the sound while alerts are enabled.
				Frame frame = GUIUtilities.getFrame(component);
				if (frame != null) {
					frame.addWindowFocusListener(this);
				} else {
					// window is not visible when the component is set up,
					// so treat the focus as lost and let the sound be played
					focusLost = true;
				}
			}
		}

		public void windowGainedFocus(WindowEvent e) {
			focusLost = false;
		}

		public void windowLostFocus(WindowEvent e) {
			focusLost = true;
		}
	}

	private static class MsgFilter implements Filter {
		private boolean showActionMsgs = true;
		private boolean showSystemMsgs = true;

		public void setShowActionMsgs(boolean showActionMsgs) {
			this.showActionMsgs = showActionMsgs;
		}

		public void setShowSystemMsgs(boolean showSystemMsgs) {
			this.showSystemMsgs = showSystemMsgs;
		}

		/**
		 * Objects passed in must be MessageSelections. The action check comes first, so a message
		 * that is both action and presence follows the action flag. All other messages always
		 * pass.
		 */
		public boolean passes(Object object) {
			if (((MessageSelection) object).getMessage() instanceof IActionWrapperMessage) {
				return showActionMsgs;
			} else if (((MessageSelection) object).getMessage() instanceof IPresenceMessage) {
				return showSystemMsgs;
			} else {
				return true;
			}
		}

	}
}
