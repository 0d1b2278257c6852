/*
 * Operation that copies every entry of a map into a shared map slot, one doPut per entry.
 */
package de.fendedor.ipsi.replication.common;

import java.util.Map;

class MapPutAll extends AbstractMapOperation {

	private Map toBeAdded;

	public MapPutAll(String slotName, Map toBeAdded) {
		super(slotName);
		this.toBeAdded = toBeAdded;
	}

	protected void doIt(SharedMap map) {
		map.doPutAll(toBeAdded);
	}

}
