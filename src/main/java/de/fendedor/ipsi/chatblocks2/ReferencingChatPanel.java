/*
 * Wraps a DefaultReferencingChatPanel inside a BorderLayout panel and forwards its public
 * accessors to it, so callers reach the message list, tree, filter, models and chat panel through
 * this class. The constructor first builds the inner panel through the overridable
 * createReferencingChatPanel and only then calls setupGUI, which adds it to the center; every
 * getter depends on that inner panel existing.
 */
package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.editor.IMessageFactory;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.editor.TypeModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTextList;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTree;
import de.fendedor.ipsi.chatblocks2.model.IChatModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.utils.lists.ListFilter;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;

public class ReferencingChatPanel extends ReferencePanel
{
	private DefaultReferencingChatPanel referencingChatPanel;

	protected DefaultReferencingChatPanel getReferencingChatPanel()
	{
		return referencingChatPanel;
	}

	public ListFilter getMessageFilter()
	{
		return referencingChatPanel.getMessageFilter();
	}

	public ReferencingChatPanel(IMessageFactory messageFactory)
	{
		super(new BorderLayout());
		referencingChatPanel = createReferencingChatPanel(messageFactory);
		setupGUI();
	}

	/**
	 * Subclasses may override this to supply a different inner panel; it runs inside the
	 * constructor, so fields declared in a subclass are not yet initialized when it is called.
	 */
	protected DefaultReferencingChatPanel createReferencingChatPanel(IMessageFactory messageFactory)
	{
		return new DefaultReferencingChatPanel(this, true, true, -1, messageFactory);
	}

	protected void setupGUI()
	{
		add(referencingChatPanel, BorderLayout.CENTER);
	}

	protected MouseListener getMouseReferenceEditor()
	{
		return referencingChatPanel.getMouseReferenceCreator();
	}

	protected MouseListener getMouseTypeEditor()
	{
		return referencingChatPanel.getMouseTypeEditor();
	}

	public TargetSelectionListModel getTargetSelectionListModel()
	{
		return referencingChatPanel.getTargetSelectionListModel();
	}

	/**
	 * Passes a null message factory on to the main constructor, which hands it unchanged to the
	 * inner panel.
	 */
	public ReferencingChatPanel()
	{
		this((IMessageFactory) null);
	}

	public void setChatModel(IChatModel chatModel)
	{
		referencingChatPanel.setChatModel(chatModel);
	}

	public TypeModel getTypeModel()
	{
		return referencingChatPanel.getTypeModel();
	}

	public ChatPanel getChatPanel()
	{
		return referencingChatPanel.getChatPanel();
	}

	public MessageModel getMessageModel()
	{
		return referencingChatPanel.getMessageModel();
	}

	public MessageTextList getMessageList()
	{
		return referencingChatPanel.getMessageList();
	}

	public MessageTree getMessageTree()
	{
		return referencingChatPanel.getMessageTree();
	}

}
