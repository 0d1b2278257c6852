package de.fendedor.ipsi.states;

/**
 * Interface to be implemented by every listener object which wants to be
 * notified upon the occurence of a certain action.
 * 
 */
public interface StateActionListener {

	/**
	 * Must be implemented by the callback which wants to be notified. This
	 * method will be called by the multicaster.
	 * 
	 * @param sae
	 *            an action event zo transmit theses action events.
	 */
	public void stateActionPerformed(StateActionEvent sae);
}// end interface StateActionListener
