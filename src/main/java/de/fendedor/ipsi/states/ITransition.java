package de.fendedor.ipsi.states;

/**
 * Interface for a class describing the state transitions for an activity.
 * It can decide whether it is reachable from the current Activity state,
 * and it produces a new Activity state according to the current state
 * and the new state. A concrete state class hase to specify a collection
 * of concrete transitions.
 *
 * @see de.fendedor.ipsi.states.IState
 */
public interface ITransition
{
  /**
   * This method is used by IState.evalAction to determine whether or
   * not the action should be performed on the current state.
   *
   * @param state The current state.
   *
   * @param action to be performed.
   *
   * @param roleModel the state model used to execute the action.
   *
   * @return true if the transition should be valid
   */
  public boolean conditionHolds(IState state, IAction action, IStateModel roleModel);


  /**
   * @param state
   * @param action
   * @param roleModel
   */
  public IState doTransition(IState state, IAction action, IStateModel roleModel);
}
