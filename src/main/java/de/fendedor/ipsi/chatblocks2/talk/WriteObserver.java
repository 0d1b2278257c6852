package de.fendedor.ipsi.chatblocks2.talk;

import de.fendedor.ipsi.chatblocks2.editor.MessageChangeEvent;
import de.fendedor.ipsi.chatblocks2.editor.MessageChangeListener;
import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.utils.ChangeCollector;

/**
 * This class implements a special reaction to changes of a message. When the
 * text or the references of the MessageModel change, the model's message factory
 * fills a new message, which is passed to {@link #updateTalk(ReferencingMessage)}.
 * 
 *
 */
public abstract class WriteObserver {

	/**
	 * The collector is active from construction but starts working only once a message model is
	 * set.
	 */
	public WriteObserver(int delay) {
		changeCollector = new ChangeCollector(delay) {

			// Builds a fresh ReferencingMessage from the model's current state every time; a
			// message model must be set first.
			public void doSending() {
				ReferencingMessage message = new ReferencingMessage();
				messageModel.getMessageFactory().updateMessage(messageModel, message);
				updateTalk(message);
			}
			
		};
		messageObserver = new MessageChangeListener() {
			
			public void messageChanged(MessageChangeEvent event) {
				// Only finished changes of the "reference" or "text" property mark a pending
				// update.
				if (!event.isChangeDone()) {
					return;
				}
				String propertyName = event.getPropertyName(); 
				if (propertyName.equals("reference")
				|| propertyName.equals("text")) {
					changeCollector.setChanged(true);
				}
			}
		};
		changeCollector.setActive(true);
	}
	
	/**
	 * Each call adds the listener to the given model without removing it from a previous one, and
	 * calls startWork again.
	 */
	public void setMessageModel(MessageModel messageModel) {
		this.messageModel = messageModel;
		this.messageModel.addMessageChangeListener(messageObserver);
		changeCollector.startWork();
	}
	
	protected abstract void updateTalk(ReferencingMessage message);
	
	// fields
	
	private ChangeCollector changeCollector;
	
	private MessageModel messageModel;
	
	private MessageChangeListener messageObserver; 
}
