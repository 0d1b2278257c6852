package de.fendedor.ipsi.states;

public abstract class RoleTransition implements ITransition {

	/* (non-Javadoc)
	 * @see ITransition#doTransition(IState, IAction, IStateModel)
	 */
	public final IState doTransition(IState currentState, IAction action, IStateModel stateModel) {
		// The next state is computed first, then roles are assigned. The method is final so
		// subclasses cannot change this order. assignRoles does not receive the new state.
		IState state = computeNextState(currentState, action, stateModel);
		assignRoles(action, stateModel.getRoleModel());
		return state;
	}

	/**
	 * Transition from currentState to a new state object by carrying out
	 * objects of this action object. Hint! You need to carry out the
	 * calculation of a new state for the given stateModel!
	 * 
	 * @param currentState
	 *            the state a new state is computed for.
	 * @param action
	 *            the action to be considered in the transition.
	 * @param stateModel
	 *            contains model information of the state.
	 * @return the newly computed state object.
	 */
	public abstract IState computeNextState(IState currentState, IAction action, IStateModel stateModel);

	/**
	 * Assigns roles in the given role model after the next state has been
	 * computed.
	 */
	public abstract void assignRoles(IAction action, IRoleModel roleModel);	
}
