package de.fendedor.ipsi.states;

import java.io.Serializable;

/**
 * The generalized interface describing the state of an activity being played
 * back. Concrete state classes have to implement a method 'evalAction' that
 * vetoes illegal user interactions and a method 'computeNextState' that performs
 * the state transition, e.g. computes the next state.
 */
public interface IState extends Serializable
{
  /**
   * General defined states.
   */
  public static final int FINISHED_CAT = -3;
  /**
   * The general states use the negative categories -3 to -1; concrete categories that reuse these
   * values cannot be told apart from them.
   */
  public static final int CANCELED_CAT = -2;
  /**
   * DefaultStateModel reads Integer.MIN_VALUE on an action as no category and replaces it with the
   * current state's category.
   */
  public static final int START_CAT = -1;

  /**
   * Optional interface for activities with subsequent states: each state belongs to a certain
   * category. Each category has a name.
   * The category can be any integer.
   * This method is used to allow restart/review at the beginning of the current category.
   * @aggregation NONE
   */
  public int getCategory();

  /**
   * Sets the timestamp of a state's creation.
   *
   * @param timeStamp
   */
  public void setTimeStamp(long timeStamp);

  /**
   * Returns the timestamp of a state's creation.
   */
  public long getTimeStamp();


  /**
   * This method should be called by the state model when an action is performed.
   * It checks if the action is allowed: some actions can't be performed in certain states.
   * For example: in state <code>exerciseStarted</code>, the student should only be able to submit.
   * If an action was allowed, a <code>computeNextState</code> is called next.
   * @param action
   * @param stateModel
   */
  public boolean evalAction(IAction action, IStateModel stateModel);


  /**
   * This method should be called in order to perform state transitions when
   * an action has been validated as allowed.
   *
   * @param action
   * @param stateModel
   * @return Returns the next state (may be the current state).
   */
  public IState computeNextState(IAction action, IStateModel stateModel);

  /**
   * Helper method for assigning the roles to the state model.
   */
  public void assignRoles(IState state, IStateModel roleModel);

  /**
   * Optional method for providing logical names for the category: can be used for localizing the states.
   * @return the name of the category
   */
  public String getCategoryName();
}
