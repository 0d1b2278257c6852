package de.fendedor.ipsi.states;

import java.util.EventListener;

/**
 * An abstract callback class for state changes where you have to implement the
 * stateReached method.
 * 
 */
public abstract class StateListener implements EventListener {

	/**
	 * Set once in the constructors and never changed afterwards.
	 */
	private StateMatch condition = null;

	/**
	 * Default constructor to fire on all states; means stateReached will be
	 * called upon any state change.
	 */
	public StateListener() {
		// Delegates to the StateMatch constructor with a default StateMatch.
		this(new StateMatch());
	}// end StateListener

	/**
	 * Constructor for a StateListener to listen on state models. The
	 * StateEvents will be filtered according to the given filter.
	 */
	public StateListener(StateMatch condition) {
		// All other constructors end here. A null condition is stored as is and returned by
		// getCondition.
		this.condition = condition;
	}// end StateListener

	/**
	 * Constructor for a StateListener to listen on state models. The
	 * StateEvents will be filtered according to the given filters.
	 */
	public StateListener(String[] matchingRoles, String[] excludedRoles, int[] matchingStates, int[] excludedStates) {
		// Wraps the four filter arrays in a single StateMatch.
		this(new StateMatch(matchingRoles, excludedRoles, matchingStates, excludedStates));
	}// end StateListener

	/**
	 * Constructor of a StateListener which is called, if the given role on the
	 * given state is entered.
	 * 
	 * @param roleName
	 *            the role to react on.
	 * @param state
	 *            the state to react on.
	 */
	public StateListener(String roleName, int state) {
		this(new StateMatch(roleName, state));
	}// end StateListener

	/**
	 * Constructor of a StateListener to react on the given state for any role.
	 * 
	 * @param state
	 *            the state to react on.
	 */
	public StateListener(int state) {
		this(new StateMatch(state));
	}// end StateListener

	/**
	 * Constructor for a StateListener which reacts on a certain role-name,
	 * whatever state is reached currently.
	 * 
	 * @param roleName
	 *            the role to react on.
	 */
	public StateListener(String roleName) {
		this(new StateMatch(roleName));
	}// end StateListener

	/**
	 * Getter for condition attribute.
	 * 
	 * @return the StateMatch of this listener, where the conditions are
	 *         specified.
	 */
	public StateMatch getCondition() {
		return condition;
	}// end getCondition

	/**
	 * Do some action. Will be called if a state has been entered that is
	 * contained in the array of states to react to.
	 * 
	 * @param event
	 *            contains the state a new state has been reached.
	 */
	public abstract void stateReached(StateEvent event);

}// end class StateListener
