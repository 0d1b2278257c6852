/*
 * Holds the current state of an activity and advances it with actions. actionPerformed fills in a
 * missing category, notifies any action listeners, then asks the current state whether the action
 * triggers a transition and, if so, installs the computed next state. Every state change goes
 * through setState(nextState, action), which bumps a replicated state's counter, stamps the time,
 * stores the state and notifies state listeners. Action listeners are created lazily on first
 * registration. Roles are not supported: the setter ignores its argument and the getter returns
 * null.
 */
package de.fendedor.ipsi.states;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.Time;

public class DefaultStateModel implements IStateModel
{

  /**
   * Stays null until given to the constructor or to setState; actions need a current state, since
   * both the category lookup and evalAction dereference it.
   */
  private IState currentState = null;


	private StateMulticaster stateEventMulticaster;

  @Override
public void setRoleModel(IRoleModel roleModel)
  {
    // roleModel not supported
  }

  @Override
public IRoleModel getRoleModel()
  {
    return null; // roleModel not supported
  }

  public DefaultStateModel()
  {
    this(null);
  }

  public DefaultStateModel(IState intialState)
  {
    stateEventMulticaster = new StateMulticaster();
	// State listeners are notified front to back by default; setIncreasingOrderNotification can
	// reverse this later.
	stateEventMulticaster.setIncreasingOrderNotification(true);
    currentState = intialState;
  }

  protected void fireStateReached(IAction action)
  {

    StateEvent stateEvent = new StateEvent(this, action);
    stateEventMulticaster.fireStateReached(stateEvent);
  }


  @Override
public IState getCurrentState()
  {
    return currentState;
  }


  @Override
public void actionPerformed(IAction action)
  {
		// Integer.MIN_VALUE marks an action with no category yet, so it inherits the current
		// state's category.
		if (action.getCurrentCategory() == Integer.MIN_VALUE) {
		  action.setCurrentCategory(getCurrentState().getCategory());
		}
	

    // Action listeners see the action before it is evaluated, so they are told even about actions
    // the state then vetoes.
    if (actionEventMulticaster != null){
    	actionEventMulticaster.fire(action);	 
    }
    handleAction(action);
  }

  protected void handleAction(IAction action)
  {
    IState currentState = getCurrentState();
    // When evalAction returns false the state stays as it is and no state event is fired.
    boolean triggersTransition = currentState.evalAction(action, this);

    if (triggersTransition)
    {
      IState nextState = currentState.computeNextState(action, this);
      setState(nextState, action);
    }
  }

  @Override
public void setState(IState nextState)
  {
    // A state set this way reaches listeners with a null action in its StateEvent.
    setState(nextState, null);
  }


  protected void setState(IState nextState, IAction action)
  {
    // The counter must be read from the still-current state, so this runs before setCurrentState
    // replaces it.
    handleReplicatedState(nextState);
    setTimestamp(nextState);
    setCurrentState(nextState, action);
  }


  protected void setTimestamp(IState nextState)
  {
    nextState.setTimeStamp(Time.currentTimeMillis());
  }

  protected void handleReplicatedState(IState nextState)
  {
    if(nextState instanceof IReplicatedState)
    {
      IReplicatedState currentReplicatedState = (getCurrentState()
                                                 instanceof IReplicatedState)
                                                  ? (IReplicatedState)getCurrentState()
                                                  : null;
      // With no replicated current state the sentinel is used, so the new state gets
      // -9223372036854775806; a current counter of 5 gives 6.
      final long currentCounter = (currentReplicatedState == null)
                                     ? -9223372036854775807L
                                     : currentReplicatedState.getCounter();
      ((IReplicatedState)nextState).setCounter(currentCounter + 1);
    }
  }


  protected void setCurrentState(IState nextState, IAction action)
  {
    currentState = nextState;
    // Listeners run after the assignment, so getCurrentState called from a listener returns the
    // new state.
    fireStateReached(action);
  }


  @Override
public void broadcastState()
  {
    // Re-sends the current state with a null action, leaving its counter and timestamp unchanged.
    fireStateReached(null);
  }

  @Override
public void addStateListener(StateListener listener)
  {
	   stateEventMulticaster.addStateListener(listener);
  }
  
  @Override
public void addStateListener(StateListener listener,IUser user)
  {
	  stateEventMulticaster.addStateListener(listener,user);
  }

  @Override
  public void removeStateListener(StateListener listener)
  {
	  stateEventMulticaster.removeStateListener(listener);
  }

  @Override
public void removeStateListener(StateListener listener,IUser user)
  {
	  stateEventMulticaster.removeStateListener(listener,user);
  }
  
  @Override
public void removeStateListener(IUser user)
  {
	  stateEventMulticaster.removeStateListener(user);

  }
  @Override
public boolean isIncreasingOrderNotification()
  {
		return stateEventMulticaster.isIncreasingOrderNotification();
  }
  @Override
public void setIncreasingOrderNotification(boolean increasingOrderNotification)
  {
		stateEventMulticaster.setIncreasingOrderNotification(increasingOrderNotification);  }
  
  /**
   * Stays null until the first action listener is added; removal does nothing while it is null.
   */
  private StateActionEventMulticaster actionEventMulticaster=null;

  @Override
  public void addStateActionListenerListener(de.fendedor.ipsi.states.StateActionListener listener){
	  if(this.actionEventMulticaster==null)
		  this.actionEventMulticaster=new StateActionEventMulticaster(this);
     actionEventMulticaster.addStateActionListenerListener(listener);
  }
  @Override
  public void removeStateActionListenerListener(de.fendedor.ipsi.states.StateActionListener listener){
	  if (actionEventMulticaster!= null)
     actionEventMulticaster.removeStateActionListenerListener(listener);
  }
}
