package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.IUser;

/**
 * Interface which defines the methods of a state model: it holds a reference to the current state, and it takes
 * every action and checks if an action is allowed and computes the next state.
 *
 */
public interface IStateModel
{
  /**
   * Returns State in which the state model currently is.
   * @return Returns the currentState.
   */
  public IState getCurrentState();

  /**
   * Sets the State for this state model.
   * @param state The currentState to set.
   */
  public void setState(IState state);

  /**
   * @return Returns the associated roleModel.
   */
  public IRoleModel getRoleModel();
  
  /**
   * @param roleModel source for roles.
   */
  public void setRoleModel(IRoleModel roleModel);

  /**
   * Performs the action and triggers an internal computation of the next state.
   */
  public void actionPerformed(IAction action);
  
  /**
   * Adds a stateListener ot this activity
   */
  public void addStateListener(StateListener l);

  /**
   * Removes a stateListener ot this activity
   */
  public void removeStateListener(StateListener l);
  
  
  /**
   * Adds a stateListener for a user ot this activity
   */
  public void addStateListener(StateListener l, IUser u);
  /**
   * Removes a stateListener ot this activity
   */
  public void removeStateListener(StateListener l, IUser u);

  /**
   * Removes a stateListener ot this activity
   */
  public void removeStateListener(IUser u);

  /**
   * Sets the notification order. if set to <code>true</code> statelisteners will get
   * notified from front to the end of the list. if set to false it will be the
   * other way round...
   * @param newIncreasingOrder
   */
  public void setIncreasingOrderNotification(boolean newIncreasingOrder);

  /**
   * Gets the notification order. if set to <code>true</code> statelisteners will get
   * notified from front to the end of the list. if set to false it will be the
   * other way round...
   */
  public boolean isIncreasingOrderNotification();


  /**
   * Explicitely broadcasts the current state (may be needed for syncing clients with server).
   *
   */
  public void broadcastState();
  
  /**
   * In DefaultStateModel these listeners hear every action passed to actionPerformed, already
   * carrying its category, before the state evaluates it and even when no transition follows.
   */
  public void addStateActionListenerListener(StateActionListener l);
  
  /**
   * In DefaultStateModel, removal before any listener was added does nothing.
   */
  public void removeStateActionListenerListener(StateActionListener l);
  

  
}
