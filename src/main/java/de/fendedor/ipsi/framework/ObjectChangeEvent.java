package de.fendedor.ipsi.framework;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public class ObjectChangeEvent extends EventObject {
	private List changedSlots;

	/**
	 * Returns the shared object this event originates from.
	 */
	public ISharedObject getSharedObject() {
		// The source always comes from the ISharedObject constructor parameter, so this cast
		// holds.
		return (ISharedObject) source;
	}
	
	public boolean containsChangeTo(String slotName) {
		return changedSlots.contains(slotName);
	}

	/**
	 * @return the names of the changed slots
	 */
	public List getChangedSlots() {
		return changedSlots;
	}

	public ObjectChangeEvent(ISharedObject source, List changedSlots) {
		super(source);
		// This is a read-only view, so later changes to the passed list still show through. A null
		// list throws NullPointerException.
		this.changedSlots = Collections.unmodifiableList(changedSlots);
	}
}
