package de.fendedor.ipsi.framework;

import java.util.EventListener;

/**
 * Told which slots changed, as listed in ObjectChangeEvent.getChangedSlots().
 */
public interface ObjectChangeListener extends EventListener {
	/**
	 * Allows synchronisation of changes in proxies.
	 */
	public void objectChanged(ObjectChangeEvent event);		

}
