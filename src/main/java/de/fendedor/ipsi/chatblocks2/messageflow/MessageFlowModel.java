/*
 * Ties a flow of FlowStates to one MessageModel. Entering any state first applies that state's
 * editable flags to the message model. Incoming actions are handed to GUIUtilities for the event
 * dispatching thread before the inherited handling runs.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.states.DefaultStateModel;
import de.fendedor.ipsi.states.IAction;
import de.fendedor.ipsi.states.IState;
import de.fendedor.ipsi.utils.gui.GUIUtilities;

public class MessageFlowModel extends DefaultStateModel implements IFlowConstants{
	private MessageModel messageModel = null;

	public MessageModel getMessageModel() {
		return messageModel;
	}

	/**
	 * Wraps the action in an ActionRunnable. Only this hand-off is synchronized, not the inherited
	 * handling it triggers.
	 */
	public synchronized void actionPerformed(IAction action) {
		GUIUtilities.doItInEventDispatchingThread(new ActionRunnable(this, action));
	}
	private void doTheAction(IAction action) {
		super.actionPerformed(action);
	}
	
	public MessageFlowModel(MessageModel messageModel, FlowState state) {
		super(state);
		this.messageModel = messageModel;
		// Called after messageModel is assigned so the initial state's flags reach the message
		// model.
		setState(state);
	}
	
	public void setState(IState nextState) {
		setState(nextState, null);
	}
	public void setState(IState nextState, IAction action) {
		FlowState nextFlowState = (FlowState)nextState;
		// Configures before the super call, so the model already has the new flags when the state
		// change is recorded.
		nextFlowState.configureMessageModel(messageModel);
		super.setState(nextState, action);
	}
	private static class ActionRunnable implements Runnable{
		private MessageFlowModel flowModel;
		private IAction action;
		public ActionRunnable(MessageFlowModel flowModel, IAction action) {
			this.flowModel = flowModel;
			this.action = action;
		}
		public void run() {
			flowModel.doTheAction(action);
		}
	}
}
