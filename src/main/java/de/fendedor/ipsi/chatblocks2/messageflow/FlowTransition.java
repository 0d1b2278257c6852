/*
 * Fires when an action's description equals its own action description. Firing runs the
 * handleTransition hook, then each queued ITransitionAction in insertion order against the
 * MessageFlowModel, and returns the fixed next state.
 */
package de.fendedor.ipsi.chatblocks2.messageflow;

import de.fendedor.ipsi.states.IAction;
import de.fendedor.ipsi.states.IState;
import de.fendedor.ipsi.states.IStateModel;
import de.fendedor.ipsi.states.ITransition;

import java.util.ArrayList;
import java.util.List;

public class FlowTransition implements ITransition{

	private IState nextState;
	private String actionDescription;
	/**
	 * Created on the first add and stays null for a transition without actions.
	 */
	private List transitionActions;

	public FlowTransition(String actionDescription, IState nextState) {
		this.actionDescription = actionDescription;
		this.nextState = nextState;
	}
	public FlowTransition(String actionDescription, IState nextState, ITransitionAction transitionAction) {
		this.actionDescription = actionDescription;
		this.nextState = nextState;
		// A null action is not stored, so a later doIt loop never meets null.
		if (transitionAction != null) {
			getTransitionActions().add(transitionAction);
		}
	}

	public boolean conditionHolds(IState currentState, IAction action, IStateModel stateModel) {
		return actionDescription.equals(action.getDescription());
	}

	public IState doTransition(IState currentState, IAction action,
			IStateModel stateModel) {
		// The cast requires the state model to be a MessageFlowModel.
		MessageFlowModel flowModel = (MessageFlowModel)stateModel;
		handleTransition(flowModel);
		handleTransitionActions(flowModel);
		return nextState;
	}
	private void handleTransitionActions(MessageFlowModel flowModel) {
		if (transitionActions != null) {
			for (int i = 0; i < transitionActions.size(); i++) {
				ITransitionAction transitionAction = (ITransitionAction)transitionActions.get(i);
				transitionAction.doIt(flowModel);
			}
		}
	}
	/**
	 * Empty hook for subclasses; it runs before the queued actions.
	 */
	public void handleTransition(MessageFlowModel messageFlowModel) {
	}
	private List getTransitionActions() {
		if (transitionActions == null) {
			transitionActions = new ArrayList();
		}
		return transitionActions;
	}
	public void addTransitionAction(ITransitionAction action) {
		getTransitionActions().add(action);
	}
	public String getActionDescription() {
		return actionDescription;
	}
	
	public IState getNextState() {
		return nextState;
	}

}
