/*
 * Removes the listed elements from a shared collection, found directly in the slot or under a key
 * of a shared map slot.
 */
package de.fendedor.ipsi.replication.common;

import java.util.List;

class CollectionRemove extends AbstractListOperation {

	private List toBeRemoved;
	
	public CollectionRemove(String slotName, Object key, List toBeRemoved) {
		super(slotName, key);
		this.toBeRemoved = toBeRemoved;
	}

	void doIt(SharedCollection collection) {
		collection.doRemoveAll(toBeRemoved);
	}

}
