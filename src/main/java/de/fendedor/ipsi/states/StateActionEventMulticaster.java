package de.fendedor.ipsi.states;

import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;

/**
 * Event Multicaster for actions of the underlying IStateModel. All actions made
 * by the IStateModel are multicasted using this StateActionMulticaster to
 * interested StateActionListeners.
 * 
 */
public class StateActionEventMulticaster extends AbstractEventMulticaster {

	private IStateModel source = null;

	/**
	 * Constructor for proper initialization of this multicaster object.
	 */
	public StateActionEventMulticaster(IStateModel stateModel) {
		// Every event fired here carries this model as its source. EventObject rejects a null
		// source when an event is built.
		source = stateModel;
	}// end StateActionEventMulticaster

	/**
	 * Adds a StateActionListener to this multicaster object.
	 * 
	 * @param listener
	 *            a StateActionListener to add to this multicaster.
	 */
	public void addStateActionListenerListener(StateActionListener listener) {
		// notifyListener casts every listener to StateActionListener. This typed add keeps that
		// cast valid.
		addListener(listener);
	}// end addStateActionListenerListener

	/**
	 * Removes a StateActionListener from this multicaster object.
	 * 
	 * @param listener
	 *            a StateActionListener to remove from this multicaster.
	 */
	public void removeStateActionListenerListener(StateActionListener listener) {
		removeListener(listener);
	}// end removeStateActionListenerListener

	/**
	 * Multicasts the given action using this multicaster.
	 * 
	 * @param action
	 *            the action to be multicasted.
	 */
	public void fire(IAction action) {
		// A new event is built for every action, with the model passed to the constructor as
		// source.
		StateActionEvent sae = new StateActionEvent(source, action);
		fire(sae);
	}// end fire

	/**
	 * Notifies the given listener of an event.
	 * 
	 * @param l
	 *            the listener to be notified.
	 * @param e
	 *            the event to be notifiend.
	 */
	protected void notifyListener(Object l, EventObject e) {
		((StateActionListener) l).stateActionPerformed((StateActionEvent) e);
	}// end notifyListener

}// end class StateActionEventMulticaster
