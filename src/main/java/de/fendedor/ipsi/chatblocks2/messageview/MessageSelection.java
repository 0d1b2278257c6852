package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.chatroom.IActionWrapperMessage;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMessageType;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.MessageType;
import de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;

/**
 * A wrapper to store current message selections. Offers selection, marking,
 * and referencing views on the message. Caution: it does not override equals
 * or hashCode.
 */
public class MessageSelection extends DefaultTargetViewModel implements ISourceViewModel {

	/**
	 * The referencing document of the message, if any.
	 */
	private IReferencingDocument sourceDocument = null;
	
	/**
	 * The wrapped message.
	 */
	private IChatMessage message = null;

	/**
	 * The tree node associated with this selection.
	 */
	private MessageTreeNode treeNode;

	/**
	 * Creates a new MessageSelection for a given Message
	 */
	public MessageSelection(IChatMessage theMessage) {
		message = theMessage;

		boolean referenceableDoc = (message instanceof IReferenceableDocument);
		// Flag order matters: the action wrapper check below must run after these setters so that
		// it can turn selectable and referenceable off again.
		if (referenceableDoc) {
			setTargetDocument((IReferenceableDocument) message);
		}
		setReferenceable(referenceableDoc);
		setSelectable(referenceableDoc);
		setMarkable(referenceableDoc);
		
		// This also sets the target document. As a result, a document that only references others
		// still counts as markable via isMarkable.
		if (message instanceof IReferencingDocument)
			setSourceDocument((IReferencingDocument) message);
		
		if (message instanceof IActionWrapperMessage) {
			setSelectable(false);
			setReferenceable(false);
		}

		// set the description of this list cell
		setDescription(computeDescription());
	}

	/**
	 * Returns the Message stored in this selection
	 */
	public IChatMessage getMessage() {
		return message;
	}

	public MessageTreeNode getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(MessageTreeNode treeNode) {
		this.treeNode = treeNode;
	}

	/**
	 * Sets this document as a referencing document. If this document was formerly not
	 * referencing anything, now it is.
	 */
	public void setSourceDocument(IReferencingDocument document) {
		sourceDocument = document;
		setTargetDocument(document);
		// Passing null clears both the source and the target document. Otherwise the document is
		// pointed back at this selection.
		if (sourceDocument != null) {
			sourceDocument.setReferencingDocViewModel(this);
		}
	}
	
	public IReferencingDocument getSourceDocument() {
		return sourceDocument;
	}

	/**
	 * This reports whether a target document exists, not the flag set by setMarkable.
	 */
	public boolean isMarkable() {
		return getTargetDocument() != null;
	}

	/*
	 * protected methods ---------------------------------------------------
	 */
	// builds the display text: author name, non-default type and message text
	protected String computeDescription() {
		if (getMessage() == null) {
			return "No Message stored in this viewModel";
		}

		StringBuffer cellTextBuffer = new StringBuffer();
		String name = message.getAuthorName();
		// An author name spelled as the literal text "null" is left out as well.
		if ((name != null) && !("null".equals(name))) {
			cellTextBuffer.append(name);
		}

		// check, if it is a special type for displaying
		if (message.getType() != null && !MessageType.getDefault().getLogicalName().equals(
				message.getType().getLogicalName()))
		{
			cellTextBuffer.append(" (");
			IMessageType type = message.getType();
			if (type != null) {
				cellTextBuffer.append(type.getDisplayName());
			}
			cellTextBuffer.append(")");
		}
		if (cellTextBuffer.length() > 0)
			cellTextBuffer.append(": ");

		cellTextBuffer.append(message.getMessageText());
		return cellTextBuffer.toString();
	}

}
