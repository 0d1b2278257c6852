package de.fendedor.ipsi.states;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;

public class StateEventMulticaster extends AbstractEventMulticaster {

	/**
	 * notifyListener casts every listener to StateListener. This typed add keeps that cast valid.
	 */
	public void addStateListener(StateListener listener) {
		addListener(listener);
	}

	public void removeStateListener(StateListener listener) {
		removeListener(listener);
	}

	/**
	 * Notifies the given StateListener about the state change indicated by the
	 * given StateEvent.
	 * 
	 * @param l
	 *            the StateListener to be notified.
	 * @param e
	 *            the StateEvent indicating the change.
	 */
	protected void notifyListener(Object l, EventObject e) {
		((StateListener) l).stateReached((StateEvent) e);
	}
}
