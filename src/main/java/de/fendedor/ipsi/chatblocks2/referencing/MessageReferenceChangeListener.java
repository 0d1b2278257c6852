/*
 * Reacts only to message changes on the "reference" property, asking the ReferenceModel to show
 * the changed message's references. Both collaborators come either from the two-argument
 * constructor or from the setters. They must be set before any event arrives, or messageChanged
 * fails with a null reference.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.editor.MessageChangeEvent;
import de.fendedor.ipsi.chatblocks2.editor.MessageChangeListener;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;

import java.util.Iterator;

public class MessageReferenceChangeListener implements MessageChangeListener
{	private MultiSelectionModel multiSelectionModel;
	private ReferenceModel referenceModel;
	
	public MessageReferenceChangeListener() {
	}
	
	public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
		this.multiSelectionModel = multiSelectionModel;
	}

	public void setReferenceModel(ReferenceModel referenceModel) {
		this.referenceModel = referenceModel;
	}
	
	public MessageReferenceChangeListener(MultiSelectionModel multiSelectionModel, ReferenceModel referenceModel) {
		this.multiSelectionModel=multiSelectionModel;
		this.referenceModel=referenceModel;
	}
	
	/**
	 * Before the change is done, showReferences gets false and no properties. Once it is done, a
	 * message that now has references clears the whole selection first, and then showReferences
	 * gets true and the default editor properties.
	 */
	public void messageChanged(MessageChangeEvent messageChangeEvent) {
		if (!messageChangeEvent.getPropertyName().equals("reference"))
			return;
		// The event source must be a MessageModel, or this cast throws ClassCastException.
		MessageModel messageModel = (MessageModel)messageChangeEvent.getSource();
		if (!messageChangeEvent.isChangeDone()) {
			referenceModel.showReferences(messageModel, 2, false, null);
		} else {
			Iterator newReferences = messageModel.referencesTo();
			if (newReferences.hasNext()) 
				multiSelectionModel.deselectAll();
			referenceModel.showReferences(messageModel, 2, true,  ReferenceProperties.getDefaultEditorProperties(0));
		}
	}
}
