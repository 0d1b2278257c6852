package de.fendedor.ipsi.states;

import java.util.Vector;

/**
 * An abstract base-class for IStates which takes care of transitions between
 * IState-objects and evaluation of IAction-objects.
 * 
 */
public abstract class State implements IState {

	int category = 0;

	long timeStamp = 0;

	/**
	 * Constructor for state, which takes the category of the state as its
	 * parameter.
	 * 
	 * @param aCategory
	 *            the category of the new state.
	 */
	public State(int aCategory) {
		category = aCategory;
	}// end State

	protected Vector transitions = new Vector();

	protected ITransition currentTransition = null;

	/**
	 * Adds a new transition to this state, that may or may not be evaluated and
	 * derived by a new action.
	 * 
	 * @param transition
	 *            a new transition to add to this state.
	 */
	public void addTransition(ITransition transition) {
		// Duplicates are allowed. Vector.remove in removeTransition drops only the first
		// occurrence.
		transitions.add(transition);
	}// end addTransition

	/**
	 * Removes a previous added transition.
	 * 
	 * @param transition
	 *            the transition to remove from this state.
	 */
	public void removeTransition(ITransition transition) {
		transitions.remove(transition);
	}// end removeTransition

	public int getCategory() {
		return category;
	}// getCategory

	public void setTimeStamp(long ts) {
		timeStamp = ts;
	}// setTimeStamp

	public long getTimeStamp() {
		return timeStamp;
	}// getTimeStamp

	/**
	 * Evaluation of an action. According to every action a transition to a new
	 * state may be possible or this action has not effect concerning the state
	 * transition.
	 * 
	 * @param action
	 *            the action to evaluate.
	 * @return true, if the action triggers a transition to a new state,
	 *         otherwise false.
	 */
	public final boolean evalAction(IAction action, IStateModel stateModel) {
		// evaluateAction always runs, even when no transition matches the action.
		evaluateAction(action, stateModel);
		// Overwrites the transition from any earlier evaluation. computeNextState relies on this
		// value, so evalAction must have returned true just before.
		currentTransition = getTransition(action, stateModel);
		return (currentTransition != null);
	}// end evalAction

	public abstract void evaluateAction(IAction action, IStateModel stateModel);

	/**
	 * Transition from currentState to a new state object by carrying out
	 * objects of this action object. Uses the transition found by the last
	 * evaluated action to compute a new state.
	 * 
	 * @param action
	 *            the action to be considered in the transition.
	 * @param stateModel
	 *            contains model information of the state.
	 * @return the newly computed state object.
	 */
	public IState computeNextState(IAction action, IStateModel stateModel) {
		// currentTransition is null unless the last evalAction returned true. Calling this before
		// then throws NullPointerException.
		return currentTransition.doTransition(this, action, stateModel);
	}// end computeNextState

	/**
	 * @see de.fendedor.ipsi.states.IState#assignRoles(IState state,
	 *      IStateModel stateModel)
	 */
	public void assignRoles(IState state, IStateModel stateModel) {
		// do nothing
	}

	public String getCategoryName() {
		return new String("");
	}// end getCategoryName

	/**
	 * Returns the first transition whose condition holds for the given action,
	 * or null if there is none.
	 */
	protected ITransition getTransition(IAction action, IStateModel stateModel) {
		ITransition result = null;
		// Transitions are tried in insertion order, and the first whose condition holds wins. The
		// order of addTransition calls therefore decides between overlapping conditions.
		for (int i = 0; i < transitions.size(); i++) {
			ITransition trans = (ITransition) transitions.elementAt(i);
			if (trans.conditionHolds(this, action, stateModel)) {
				result = trans;
				break;
			}
		}
		return result;
	}// end getTransition

}// end class State
