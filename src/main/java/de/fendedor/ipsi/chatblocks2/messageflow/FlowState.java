/*
 * Represents one state of the message-editing flow. Static helpers wire start, send, cancel and
 * stop transitions between states, each carrying message-model actions. Every state keeps a table
 * of which message properties are editable, and configureMessageModel pushes that table onto a
 * MessageModel when MessageFlowModel enters the state. Transitions are keyed by action
 * description, so adding a second transition for the same action replaces the first.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

import de.fendedor.ipsi.chatblocks2.editor.MessageModel;
import de.fendedor.ipsi.chatblocks2.model.IMessageSendObserver;
import de.fendedor.ipsi.states.IAction;
import de.fendedor.ipsi.states.IStateModel;
import de.fendedor.ipsi.states.ITransition;
import de.fendedor.ipsi.states.State;

import java.util.Hashtable;
import java.util.Iterator;

public class FlowState extends State{
	/**
	 * Run by the start transition, and last in each send transition, to give the model a new
	 * message to edit.
	 */
	public static ITransitionAction CREATE_NEW_MESSAGE_ACTION = 
		new ITransitionAction(){
			public void doIt(MessageFlowModel messageFlowModel) {
				messageFlowModel.getMessageModel().createMessage();
			}
	};

	/**
	 * Run by cancel, stop and send transitions to clear the current message's properties.
	 */
	public static ITransitionAction RESET_MESSAGE_ACTION = 
		new ITransitionAction(){
			public void doIt(MessageFlowModel messageFlowModel) {
				messageFlowModel.getMessageModel().resetMessageProperties();
			}
	};
	

	public static void createStartTransition(FlowState disabled, FlowState firstState) {
		
		FlowTransition startTransition = 
			new FlowTransition(IFlowConstants.START_FLOW, 
					firstState, CREATE_NEW_MESSAGE_ACTION);	
		disabled.addTransition(startTransition);
	}
	public static void createCancelTransition(FlowState activeState, FlowState canceledState) {
		FlowTransition cancelTransition = new FlowTransition(IFlowConstants.CANCEL_ACTION, 
				canceledState, RESET_MESSAGE_ACTION);
		activeState.addTransition(cancelTransition);
	}
	public static void createStopTransition(FlowState activeState, FlowState disabledState) {
		FlowTransition cancelTransition = new FlowTransition(IFlowConstants.STOP_FLOW, 
				disabledState, RESET_MESSAGE_ACTION);
		activeState.addTransition(cancelTransition);
	}
	/**
	 * Actions run in insertion order: the observer (if any) gets the current message first, then
	 * it is reset, then a new one is created. If the observer ran later, it would see a reset or
	 * replaced message.
	 */
	public static void createSendTransition(FlowState activeState, FlowState nextState, final IMessageSendObserver sendObserver) {
		FlowTransition sendTransition = new FlowTransition(IFlowConstants.SEND_ACTION, 
				nextState);
		if (sendObserver != null) {
			ITransitionAction sendObserveAction = 
				new ITransitionAction() {
					public void doIt(MessageFlowModel messageFlowModel) {
						sendObserver.messageSend(messageFlowModel.getMessageModel().getMessage());
					}
				};
			sendTransition.addTransitionAction(sendObserveAction);
		}
		sendTransition.addTransitionAction(RESET_MESSAGE_ACTION);
		sendTransition.addTransitionAction(CREATE_NEW_MESSAGE_ACTION);
		activeState.addTransition(sendTransition);
	}
	/**
	 * Maps property name to a Boolean editable flag for this state.
	 */
	private EditableConfiguration stateConfiguration = new EditableConfiguration();
	public FlowState(int category) {
		super(category);
	}
	/**
	 * Removes any transition with the same action description first, so one transition per action
	 * is kept when added through here. The cast accepts only FlowTransition instances.
	 */
	public void addTransition(ITransition transition) {
		FlowTransition oldTransition = 
			getTransition(((FlowTransition)transition).getActionDescription());
		if (oldTransition != null) {
			transitions.remove(oldTransition);
		}
		super.addTransition(transition);
	}
	/**
	 * Linear search by action description that returns the first match, or null if none matches.
	 */
	public FlowTransition getTransition(String actionCommand) {
		for (int i = 0; i < transitions.size(); i++) {
			FlowTransition transition = (FlowTransition)transitions.get(i);
			if (transition.getActionDescription().equals(actionCommand)) {
				return transition;
			}
		}
		return null;
	}
	public void setEditable(String propertyName, boolean editable) {
		getEditableStateConfiguration().enable(propertyName, editable);
	}
	public boolean isEditable(String propertyName) {
		return getEditableStateConfiguration().isEnabled(propertyName);
	}
	public void configureMessageModel(MessageModel messageModel) {
		getEditableStateConfiguration().configure(messageModel);
	}
	
	/**
	 * Recreates the configuration if the field is null, so callers never receive null.
	 */
	protected EditableConfiguration getEditableStateConfiguration() {
		if (stateConfiguration == null) {
			stateConfiguration = new EditableConfiguration();
		}
		return stateConfiguration;
	}

	protected static class EditableConfiguration {
		Hashtable table = new Hashtable();
		public EditableConfiguration() {
		}
		public void enable(String propertyName, boolean editable) {
			table.put(propertyName, new Boolean(editable));
		}
		/**
		 * A property that was never set counts as not editable.
		 */
		public boolean isEnabled(String propertyName) {
			Object editable = table.get(propertyName);
			return editable != null && ((Boolean)editable).booleanValue();
		}
		/**
		 * Pushes every stored flag to the model. Properties absent from the table are left
		 * untouched, so a state overrides only what it has set.
		 */
		public void configure(MessageModel messageModel) {
			Iterator iterator = table.keySet().iterator();
			while (iterator.hasNext()) {
				String propertyName = (String)iterator.next();
				Boolean editable = (Boolean)table.get(propertyName);
				messageModel.setEditable(propertyName, editable.booleanValue());
			}
		}
	}
	public void evaluateAction(IAction action, IStateModel stateModel) {
	}
}
