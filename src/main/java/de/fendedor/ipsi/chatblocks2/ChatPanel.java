package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.editor.IMessageEditor;
import de.fendedor.ipsi.chatblocks2.messageview.IChatView;
import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MultipleChatView;
import de.fendedor.ipsi.chatblocks2.referencing.Filler;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.CardPanel;
import de.fendedor.ipsi.utils.gui.CardPanelAdapter;
import de.fendedor.ipsi.utils.gui.CardPanelEvent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;

/**
 * Chat view with message editor. You have to add chat model and chat view to
 * complete chat. This panel is also the part of client's interface. If you
 * creates a client, you want to embed ChatPanel instance into the client's
 * layout.
 */
public class ChatPanel extends JPanel {

	private CardPanel messageEditorCardPanel;

	private MultipleChatView multipleChatView;

	private boolean referencingEnabled;

	private int referenceDirection;

	private Filler fillPanel;

	private MutableEmptyBorder emptyBorder;

	/**
	 * The reference direction must be -1 or 1; any other value makes setReferenceDirection throw
	 * IllegalArgumentException from this constructor.
	 */
	public ChatPanel(IMessageListModel messageListModel, boolean referencingEnabled, int referenceDirection) {
		super(new BorderLayout());
		this.messageEditorCardPanel = new CardPanel();
		this.messageEditorCardPanel.setOpaque(false);
		this.multipleChatView = new MultipleChatView(messageListModel);
		this.multipleChatView.setOpaque(false);

		this.fillPanel = new Filler(true);
		// Shared by the chat view cards and the editor cards. Whenever either switches card, the
		// enclosing ReferencePanel is repainted so reference drawings follow the new layout.
		// Without such an ancestor nothing happens.
		CardPanelAdapter repainter = new CardPanelAdapter() {

			public void shown(CardPanelEvent event) {
				ReferencePanel panel = ReferencePanel.getReferencePanel(ChatPanel.this);
				if (panel != null)
					panel.repaint();
			}
		};

		this.multipleChatView.getChatViewPanel().addCardPanelListener(repainter);
		BorderFactory.addInnerSpaceS(this.multipleChatView);
		this.messageEditorCardPanel.addCardPanelListener(repainter);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.multipleChatView, BorderLayout.CENTER);
		panel.add(this.messageEditorCardPanel, BorderLayout.SOUTH);
		panel.setOpaque(false);
		// Kept as a field so setReferenceDirection can change the insets in place. The initial
		// 6,0,6,0 is replaced by the call below.
		this.emptyBorder = new MutableEmptyBorder(6, 0, 6, 0);
		panel.setBorder(this.emptyBorder);
		add(panel, BorderLayout.CENTER);
		// Direction is placed before visibility so the filler already sits on its side when shown
		// or hidden.
		setReferenceDirection(referenceDirection);
		setReferencingEnabled(referencingEnabled);
	}

	public void setTitle(String title) {
		this.multipleChatView.setTitle(title);
	}

	public void addComponent(JComponent comp) {
		this.multipleChatView.getTitlePanel().addComponent(comp);
	}

	public void addToolButton(AbstractButton button) {
		this.multipleChatView.getTitlePanel().addButton(button);
	}

	/**
	 * Only for use internally.
	 */
	public Filler getFillPanel() {
		return this.fillPanel;
	}

	public int getReferenceDirection() {
		return this.referenceDirection;
	}

	public MultipleChatView getMultipleChatView() {
		return this.multipleChatView;
	}

	/**
	 * Only -1 (filler WEST) and 1 (filler EAST) are accepted. The side next to the filler gets no
	 * inset, while the opposite side gets 6 pixels.
	 */
	public void setReferenceDirection(int referenceDirection) {
		if (referenceDirection != -1 && referenceDirection != 1)
			throw new IllegalArgumentException("Invalid reference direction");
		this.referenceDirection = referenceDirection;

		// The filler is detached first so it occupies only the new border slot.
		remove(this.fillPanel);
		if (referenceDirection == -1) {
			this.emptyBorder.set(6, 0, 6, 6);
			add(this.fillPanel, BorderLayout.WEST);
		} else if (referenceDirection == 1) {
			add(this.fillPanel, BorderLayout.EAST);
			this.emptyBorder.set(6, 6, 6, 0);
		}
		// Re-lays out the panel for the moved filler and the changed insets.
		validate();
	}

	public boolean isReferencingEnabled() {
		return this.referencingEnabled;
	}

	public void setReferencingEnabled(boolean referencingEnabled) {
		this.referencingEnabled = referencingEnabled;
		// The filler is only hidden, so the stored direction stays in effect for when referencing
		// is enabled again.
		this.fillPanel.setVisible(referencingEnabled);
	}

	public ListModel getChatModel() {
		return getMultipleChatView().getMessageListModel().getChatModel();
	}

	public IChatView getCurrentChatView() {
		return getMultipleChatView().getCurrentChatView();
	}

	public void addChatView(IChatView chatView) {
		addChatView(chatView, true);
	}

	public void addChatView(IChatView chatView, boolean addButton) {
		this.multipleChatView.addChatView(chatView, addButton);
	}

	public void removeChatView(IChatView chatView) {
		this.multipleChatView.removeChatView(chatView);
	}

	public Component getCurrentMessageEditor() {
		return this.messageEditorCardPanel.getCurrentComponent();
	}

	public Component getMessageEditor(String name) {
		return this.messageEditorCardPanel.getComponent(name);
	}

	/**
	 * Adds this editor to the list of the message types and sets it as current
	 * editor. Type of the editor is defined by the method getEditorName().
	 */
	public void addMessageEditor(IMessageEditor messageEditor) {
		addMessageEditor(messageEditor, true, messageEditor.getEditorName());
	}

	/**
	 * Adds editor to the list of the editors.
	 * 
	 * @param messageEditor
	 *          Editor instance.
	 * @param current
	 *          True, if this editor should be set as current.
	 * @param name
	 *          Name of this editor.
	 */
	public void addMessageEditor(IMessageEditor messageEditor, boolean current, String name) {
		// The editor is registered under its name, so it can be looked up and removed by it.
		this.messageEditorCardPanel.addComponent((Component) messageEditor, name);
		if (current)
			this.messageEditorCardPanel.showComponent(name);
	}

	public void removeMessageEditor(String editorName) {
		this.messageEditorCardPanel.removeComponent(editorName);
	}

	/**
	 * EmptyBorder with writable insets, so the panel can keep one border object. Callers must
	 * re-lay out after set, as setReferenceDirection does.
	 */
	private static class MutableEmptyBorder extends EmptyBorder {

		public MutableEmptyBorder(int top, int left, int bottom, int right) {
			super(top, left, bottom, right);
		}

		void set(int top, int left, int bottom, int right) {
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
		}

	}

}
