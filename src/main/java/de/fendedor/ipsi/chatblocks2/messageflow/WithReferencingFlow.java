/*
 * Builds a two-state message flow, disabled and writing, with an observer proxy on the send
 * transition and a switch for whether the reference is editable while writing. Registered
 * observers get the current message on each send, before it is reset and replaced. Flags reach a
 * MessageModel only on state entry or through reconfigure.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMessageSendObserver;

import java.util.ArrayList;

public class WithReferencingFlow {

	/**
	 * The single observer handed to the send transition. It fans out to the registered observers,
	 * so observers can change after the transitions are built.
	 */
	private SendObserverProxy sendObserverProxy = new SendObserverProxy();
	private FlowState disabled = new FlowState(IFlowConstants.DISABLED);
	private FlowState writing = new FlowState(IFlowConstants.WRITING);
	private MessageModel messageModel;

	private static class SendObserverProxy implements IMessageSendObserver {
		private ArrayList observers = new ArrayList();

		public void removeObserver(IMessageSendObserver observer) {
			observers.remove(observer);
		}
		public void addObserver(IMessageSendObserver observer) {
			// Duplicates are ignored, so each observer is notified once per send.
			if (! observers.contains(observer)) {
				observers.add(observer);
			}
		}
		public void messageSend(IChatMessage message) {
			for (int i=0; i < observers.size();i++) {
				IMessageSendObserver observer = (IMessageSendObserver)observers.get(i);
				observer.messageSend(message);
			}
		}
	}
	public MessageModel getMessageModel() {
		return messageModel;
	}
	public void setMessageModel(MessageModel messageModel) {
		this.messageModel = messageModel;
	}
	public void addSendObserver(IMessageSendObserver observer) {
		sendObserverProxy.addObserver(observer);
	}
	public void removeSendObserver(IMessageSendObserver observer) {
		sendObserverProxy.removeObserver(observer);
	}
	/**
	 * Changes only the writing state's table; a model already in that state needs reconfigure to
	 * see it.
	 */
	public void setWithReferencing(boolean withReferencing) {
		writing.setEditable("reference", withReferencing);
	}
	public boolean isWithReferencing() {
		return writing.isEditable("reference");
	}
	public WithReferencingFlow() {
		this(true);
	}
	/**
	 * Reapplies the model's current state's flags, for example after setWithReferencing.
	 */
	public void reconfigure(MessageModel messageModel) {
		FlowState currentFlowState = (FlowState)messageModel.getFlowModel().getCurrentState();
		currentFlowState.configureMessageModel(messageModel);
	}
	/**
	 * Transition order here does not matter, because flags are read only when a state is entered
	 * or reconfigured.
	 */
	public WithReferencingFlow(boolean withReferencing) {
		FlowState.createStartTransition(disabled, writing);
		FlowState.createCancelTransition(writing, writing);
		FlowState.createStopTransition(writing, disabled);
		FlowState.createSendTransition(writing, writing, sendObserverProxy);
		//disabled
		disabled.setEditable("sendingAllowed", false);
		disabled.setEditable("cancelingAllowed", false);
		disabled.setEditable("text", false);
		disabled.setEditable("reference", false);
		disabled.setEditable("type", false);

		//writingState
		writing.setEditable("sendingAllowed", true);
		writing.setEditable("cancelingAllowed", true);
		// The only flag that depends on the argument; the no-argument constructor passes true.
		writing.setEditable("reference", withReferencing);
		writing.setEditable("text", true);
		writing.setEditable("type", true);
	}
	public FlowState getDisabledState() {
		return disabled;
	}
	public FlowState getWritingState() {
		return writing;
	}
	protected SendObserverProxy getLoggerProxy() {
		return sendObserverProxy;
	}
}
