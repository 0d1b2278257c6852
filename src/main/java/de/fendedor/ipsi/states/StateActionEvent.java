package de.fendedor.ipsi.states;

import java.util.EventObject;

/**
 * Action event object which are multicasted for performed actions.
 * 
 */
public class StateActionEvent extends EventObject {

	private IAction action = null;

	/**
	 * Creates an event for the given action.
	 */
	public StateActionEvent(Object source, IAction action) {
		super(source);
		// Unlike StateEvent, a null action is stored as given.
		this.action = action;
	}

	/**
	 * Returns the performed action.
	 */
	public IAction getAction() {
		return action;
	}
}// end class StateActionEvent
