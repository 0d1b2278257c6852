package de.fendedor.ipsi.states;

import java.util.EventObject;

/**
 * Is an event object for a state change. Contains information about the
 * underlying statemodel, which action led to the new state and the new state.
 * 
 */
public class StateEvent extends EventObject {

	private IState state = null;

	private IAction action = null;

	/**
	 * One placeholder shared by all events. Its setters ignore their input, and its category is
	 * always Integer.MIN_VALUE.
	 */
	private static IAction EMPTY_ACTION = new IAction() {
		/* (non-Javadoc)
		 * @see IAction#getDescription()
		 */
		public String getDescription() {
			return "EMPTY_ACTION: no action happend";
		}

		/* (non-Javadoc)
		 * @see IAction#setDescription(java.lang.String)
		 */
		public void setDescription(String theDescription) {
			// do nothing
		}// end setDescription

		/* (non-Javadoc)
		 * @see IAction#getCurrentCategory()
		 */
		public int getCurrentCategory() {
			return Integer.MIN_VALUE;
		}

		/* (non-Javadoc)
		 * @see IAction#setCurrentCategory(int)
		 */
		public void setCurrentCategory(int theStateCategory) {
			// do nothing
		}// end setCurrentCategory
	};

	/**
	 * The constructor. The state is taken from the current state of the
	 * source.
	 * 
	 * @param source
	 *            the source of the event (State_Model)
	 * @param action
	 *            the action that led to this new state.
	 */
	public StateEvent(IStateModel source, IAction action) {
		super(source);
		// Listeners never get a null action. A missing action is replaced by EMPTY_ACTION.
		this.action = action == null ? EMPTY_ACTION : action;
		// The state is read once, when the event is built. An event created before the model
		// changes state keeps the older state.
		this.state = getStateModel().getCurrentState();
	}// end StateEvent

	/**
	 * Directly returns the statemodel that produced this event.
	 * 
	 * @return the statemodel that produced this event.
	 */
	public IStateModel getStateModel() {
		return (IStateModel) getSource();
	} // end getStateModel

	/**
	 * Getter for state.
	 * 
	 * @return the new state the underlying IStateModel has reached.
	 */
	public IState getState() {
		return state;
	}// end getState

	/**
	 * Getter for action.
	 * 
	 * @return the action that led to a new state of the underlying state model.
	 */
	public IAction getAction() {
		return action;
	}// end getAction

}// end class StateEvent
