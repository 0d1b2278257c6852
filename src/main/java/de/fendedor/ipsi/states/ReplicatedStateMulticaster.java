package de.fendedor.ipsi.states;

/**
 * StateMulticaster that takes care of the communication of states at the
 * IStateModel. Uses the counter of the replicated state to tell whether the
 * state has changed.
 * 
 */
public class ReplicatedStateMulticaster extends StateMulticaster {

	/**
	 * The current counter to check on wether it has been changed.
	 */
	private long currentStateCounter = Long.MIN_VALUE;

	
	/**
	 * Broadcasts the current state of the given model.
	 */
	public void broadcastState( IStateModel model ) {
		// The public entry always passes lazy = true, so every call fires an event.
		this.broadcastState( model, true );
	}
	
	protected void broadcastState( IStateModel model, boolean lazy ) {
		IReplicatedState currentState = (IReplicatedState) model.getCurrentState();
		
		// the current state may not be set yet
		if ( currentState == null ) return;
		
		// With lazy false, an event fires only when the counter differs from the last one
		// broadcast. The Long.MIN_VALUE start makes the first call differ unless the counter is
		// MIN_VALUE.
		if ( ( currentStateCounter != currentState.getCounter() )||
			 lazy ) {
									
			// remember current state counter (to check, if a state has changed)
			currentStateCounter = currentState.getCounter();
							
			int category = currentState.getCategory();
			
			// A null action becomes StateEvent's EMPTY_ACTION. The event reads the model's current
			// state when it is built.
			fireStateReached( new StateEvent( model, null ) );
		}		
	}// end broadcastState

}// end class
