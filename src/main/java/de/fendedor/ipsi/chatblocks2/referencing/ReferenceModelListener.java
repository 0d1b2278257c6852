package de.fendedor.ipsi.chatblocks2.referencing;

import java.util.EventListener;

/**
 * Called once per reference handled, even when its state did not change.
 */
public interface ReferenceModelListener extends EventListener {
	/**
	 * Method gets called when the reference model changes
	 * 
	 * @param event
	 */
	public void modelChanged(ReferenceModelEvent event);
}
