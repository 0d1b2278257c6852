package de.fendedor.ipsi.states;

/**
 * A callback class for state changes where you have to implement the
 * matchingStateReached and excludedStateReached methods.
 * 
 */
public abstract class StateConfigurator extends StateListener {

	private int[] matchingStates = null;

	private int[] excludedStates = null;

	/**
	 * Constructor taking the states to react to and the excluded states; a
	 * null array matches every state.
	 */
	public StateConfigurator(int[] theMatchingStates, int[] theExcludedStates) {
		// The default StateMatch is handed to StateListener. Matching by category happens in
		// stateReached against the two arrays.
		super(new StateMatch());
		matchingStates = theMatchingStates;
		excludedStates = theExcludedStates;
	}// end StateConfigurator

	public int[] getMatchingStates() {
		return matchingStates;
	}// end getMatchingStates

	/**
	 * Both arrays are kept by reference, not copied, so later changes by the caller take effect.
	 */
	public void setStates(int[] theMatchingStates, int[] theExcludedStates) {
		matchingStates = theMatchingStates;
		excludedStates = theExcludedStates;
	}// end setStates

	/**
	 * Automatically called method, if a state has changed. Calls
	 * matchingStateReached if the state is a matching one, or calls
	 * excludedStateReached if the state is an excluded one.
	 * 
	 * @param event
	 *            contains information about this state change, among them the
	 *            source, the state and the action that led to this state.
	 */
	public final void stateReached(StateEvent event) {
		// Matching wins. A category in both arrays calls only matchingStateReached. With a null
		// matching array, every state matches, so excludedStateReached is never called. Example:
		// matching {1,2}, excluded {3}: category 3 calls excludedStateReached, category 4 calls
		// neither.
		int currentState = event.getState().getCategory();
		if (contains(matchingStates, currentState))
			matchingStateReached(event);
		else if (contains(excludedStates, currentState))
			excludedStateReached(event);
	}// end stateReached

	/**
	 * Will be called if a state has been enetered that is contained in the
	 * array of states to react to.
	 * 
	 * @param event
	 *            contains the state a new state has been reached.
	 */
	public abstract void matchingStateReached(StateEvent event);

	/**
	 * Will be called if a state has been enetered that is contained in the
	 * array of excluded states.
	 * 
	 * @param event
	 *            contains the state a new state has been reached.
	 */
	public abstract void excludedStateReached(StateEvent event);

	/**
	 * Checks if the given state is contained in the given list of states.
	 * 
	 * @param states
	 * @param state
	 * @return true, if the state is contained in the list of states or the
	 *         list is null, otherwise false.
	 */
	private static boolean contains(int[] states, int state) {
		// A null array matches every state, while an empty array matches none.
		if (states == null)
			return true;
		boolean result = false;
		for (int i = 0; i < states.length; i++) {
			int currentState = states[i];
			if (currentState == state) {
				result = true;
				break;
			}// end if
		} 
		return result;
	}// end contains

}// end class StateConfigurator
