/*
 * Callback told with a SelectionChangeEvent when a view model's selection state changes.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import java.util.EventListener;

public interface SelectionChangeListener extends EventListener {
	public void stateChanged(SelectionChangeEvent e);
}
