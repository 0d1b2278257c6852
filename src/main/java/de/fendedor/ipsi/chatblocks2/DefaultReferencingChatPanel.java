/*
 * Builds a ready-to-use referencing chat on top of a ChatPanel and wires its parts together. The
 * constructor creates the views, one message model with its editor, the reference and type editors
 * (popup and mouse), and the target list used for referencing, and then registers fill-panel
 * renderers with the given ReferencePanel. Input flows from the editor into the MessageModel; a
 * MessageReferenceChangeListener passes message changes on to the ReferencePanel's selection and
 * reference models. setChatModel later points both the filtered message list and the MessageModel
 * at the same chat.
 */
package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.editor.AbstractMessageEditor;
import de.fendedor.ipsi.chatblocks2.editor.DefaultMessageEditor;
import de.fendedor.ipsi.chatblocks2.editor.IMessageFactory;
import de.fendedor.ipsi.chatblocks2.editor.MaterialListModel;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.editor.MouseReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.MouseTypeEditor;
import de.fendedor.ipsi.chatblocks2.editor.PopupReferenceEditor;
import de.fendedor.ipsi.chatblocks2.editor.PopupTypeEditor;
import de.fendedor.ipsi.chatblocks2.editor.SimpleReferencingHandler;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.editor.TypeModel;
import de.fendedor.ipsi.chatblocks2.messageview.FilteredMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageList;
import de.fendedor.ipsi.chatblocks2.messageview.MessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTextList;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTree;
import de.fendedor.ipsi.chatblocks2.messageview.MultipleChatView;
import de.fendedor.ipsi.chatblocks2.model.IChatModel;
import de.fendedor.ipsi.chatblocks2.referencing.MessageReferenceChangeListener;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.DefaultVerticalRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.TargetNotKnownRenderer;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.lists.ListFilter;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Fully configured panel wrapping a ChatPanel, where text and/or tree views, message
 * editor, type editor, click referencing and typed referencing are available
 * and can be configured. If you need a more flexible chat model and you prefer
 * to use components for text, tree views, etc., please use ChatPanel.
 */
public class DefaultReferencingChatPanel extends JPanel {

	private ChatPanel chatPanel;

	private MessageModel messageModel;

	private TypeModel typeModel;

	private MessageTextList messageList;

	private MessageTree messageTree;

	private MouseReferenceEditor mouseReferenceEditor;

	private MouseTypeEditor mouseTypeEditor;

	private TargetSelectionListModel targetSelectionListModel;

	private FilteredMessageListModel messageFilter = new FilteredMessageListModel(new MessageListModel(null));

	private ReferencePanel referencePanel;

	private MaterialListModel materialListModel;

	/**
	 * Creates this ChatPane with specified textView and treeView.
	 */

	public DefaultReferencingChatPanel(ReferencePanel referencePanel, boolean textView, boolean treeView) {
		// The direction -1 places ChatPanel's fill panel on the west side and sets the inner
		// border to 6,0,6,6.
		this(referencePanel, textView, treeView, -1);
	}

	/**
	 * Creates this ChatPane with specified textView and treeView.
	 */

	public DefaultReferencingChatPanel(ReferencePanel referencePanel, boolean textView, boolean treeView, int referenceDirection) {
		this(referencePanel, textView, treeView, referenceDirection, null);
	}

	/**
	 * Creates this ChatPane with specified textView and treeView and provided
	 * MessageFactory.
	 */
	public DefaultReferencingChatPanel(ReferencePanel referencePanel, boolean textView, boolean treeView, int referenceDirection, IMessageFactory messageFactory) {
		super(new BorderLayout());
		this.referencePanel = referencePanel;
		this.messageFilter = new FilteredMessageListModel(new MessageListModel(null));
		// Referencing is always enabled here. ChatPanel throws IllegalArgumentException for any
		// direction other than -1 or 1, so an invalid value fails at this point, before any
		// renderer is registered.
		this.chatPanel = new ChatPanel(this.messageFilter, true, referenceDirection);
		// Both renderers draw into the same fill panel that ChatPanel places beside the messages,
		// so references appear in the strip between the messages and the ReferencePanel.
		this.referencePanel.registerRenderer(new DefaultVerticalRenderer(this.chatPanel.getFillPanel()));
		this.referencePanel.registerRenderer(new TargetNotKnownRenderer(this.chatPanel.getFillPanel()));
		// Each view is created only when its flag is set; otherwise its field stays null and the
		// matching getter returns null.
		if (textView) {
			this.messageList = new MessageTextList();
			this.chatPanel.addChatView(this.messageList);
		}
		if (treeView) {
			this.messageTree = new MessageTree();
			this.chatPanel.addChatView(this.messageTree);
		}

		// This overridable factory runs inside the superclass constructor. An override therefore
		// executes before the subclass's own field initializers and must not depend on them.
		this.messageModel = createMessageModel();
		// With a null factory the model keeps the factory it was created with.
		if (messageFactory != null) {
			this.messageModel.setMessageFactory(messageFactory);
		}
		AbstractMessageEditor editor = createDefaultEditor(this.messageModel);
		this.chatPanel.addMessageEditor(editor);
		this.materialListModel = new MaterialListModel();
		this.targetSelectionListModel = new TargetSelectionListModel();
		// Reference targets are the displayed chat messages, added in reverse order, followed by
		// the material list. Popup referencing offers exactly this combined list.
		this.targetSelectionListModel.addReverseListModel(this.chatPanel.getMultipleChatView().getMessageListModel());
		this.targetSelectionListModel.addListModel(this.materialListModel);
		PopupReferenceEditor.bindPopupTo(editor.getMessageArea(), this.targetSelectionListModel, this.messageModel);

		this.messageModel.addMessageChangeListener(new MessageReferenceChangeListener(this.referencePanel.getMultiSelectionModel(),
		    this.referencePanel.getReferenceModel()));

		// This listener and the type editor below go on the chat views that already exist at this
		// point.
		this.mouseReferenceEditor = createMouseReferenceEditor(this.messageModel);
		this.chatPanel.getMultipleChatView().addMouseListenerToChatViews(this.mouseReferenceEditor);

		this.typeModel = new TypeModel();
		this.mouseTypeEditor = new MouseTypeEditor(this.messageModel, this.typeModel);
		PopupTypeEditor.bindPopupTo(editor.getMessageArea(), this.typeModel, this.messageModel);
		this.chatPanel.getMultipleChatView().addMouseListenerToChatViews(this.mouseTypeEditor);

		new SimpleReferencingHandler(editor, this.messageModel, this.targetSelectionListModel);

		// add jump button to the toolbar
		JToggleButton jumpButton = new JumpHandler(this.messageList).getJumpButton();
		this.chatPanel.addToolButton(jumpButton);

		add(this.chatPanel, BorderLayout.CENTER);
		// Editing starts only after every listener and editor has been attached, so no early
		// change is missed.
		this.messageModel.startEditing();
	}

	/**
	 * Return new <code>MessageModel</code> used by this panel.
	 */
	protected MessageModel createMessageModel() {
		return new MessageModel(null, true);
	}

	/**
	 * Creates <code>MouseReferenceEditor</code> instance used by this panel.
	 */
	protected MouseReferenceEditor createMouseReferenceEditor(MessageModel messageModel) {
		return new MouseReferenceEditor(messageModel);
	}

	/**
	 * Creates <code>AbstractMessageEditor</code> instance used by this panel.
	 */
	protected AbstractMessageEditor createDefaultEditor(MessageModel messageModel) {
		return new DefaultMessageEditor(messageModel);
	}

	public MaterialListModel getMaterialListModel() {
		return this.materialListModel;
	}

	public MouseReferenceEditor getMouseReferenceCreator() {
		return this.mouseReferenceEditor;
	}

	/**
	 * The field is exposed only as a MouseListener, so callers can attach it to other components
	 * but cannot reach its type model through it.
	 */
	public MouseListener getMouseTypeEditor() {
		return this.mouseTypeEditor;
	}

	public TargetSelectionListModel getTargetSelectionListModel() {
		return this.targetSelectionListModel;
	}

	/**
	 * to provide specialisation for messageList renderer and editor
	 */
	public MessageTextList getMessageList() {
		return this.messageList;
	}

	/**
	 * to provide specialisation for messageTree renderer and editor
	 * 
	 */
	public MessageTree getMessageTree() {
		return this.messageTree;
	}

	/**
	 * Sets chat to display.
	 */
	public void setChatModel(IChatModel chatModel) {
		// An identity check: setting the same model again, including null when none is set,
		// changes nothing and keeps the current selection.
		if (chatModel == this.messageModel.getChatModel())
			return;

		// The selection is cleared before switching so that nothing stays selected from the
		// previous chat.
		this.referencePanel.getMultiSelectionModel().deselectAll();
		// A null chat clears the filtered list instead of dereferencing the model.
		if (chatModel != null)
			this.messageFilter.setChatModel(chatModel.getChatListModel());
		else
			this.messageFilter.setChatModel(null);
		// The MessageModel is updated last, after the displayed list has already switched.
		this.messageModel.setChatModel(chatModel);
	}

	/**
	 * The same filtered model that feeds the views is returned here, typed as a ListFilter.
	 */
	public ListFilter getMessageFilter() {
		return this.messageFilter;
	}

	public TypeModel getTypeModel() {
		return this.typeModel;
	}

	public ChatPanel getChatPanel() {
		return this.chatPanel;
	}

	public MultipleChatView getMultipleChatView() {
		return this.chatPanel.getMultipleChatView();
	}

	public MessageModel getMessageModel() {
		return this.messageModel;
	}

	public IMessageListModel getMessageListModel() {
		return getMultipleChatView().getMessageListModel();
	}

	/**
	 * Demo setup: a chat with text and tree views sits inside a ReferencePanel, and an anonymous
	 * MessageList is added as a third view with its own description.
	 */
	public static void main(String[] args) {
		TestFrame.initLookAndFeel();
		ReferencePanel panel = new ReferencePanel(new BorderLayout());
		DefaultReferencingChatPanel chatPanel = new DefaultReferencingChatPanel(panel, true, true);
		chatPanel.getChatPanel().setTitle("Chat:");
		panel.add(chatPanel, BorderLayout.CENTER);
		MessageList list = new MessageList(true) {

			public String getChatViewDescription() {
				return "Cooles Drittes";
			}

		};
		chatPanel.getChatPanel().addChatView(list);
		TestFrame.showTestFrame(panel);
	}
}
