/*
 * Operation that empties the shared map held in the named slot.
 */
package de.fendedor.ipsi.replication.common;

class MapClear extends AbstractMapOperation {

	public MapClear(String slotName) {
		super(slotName);
	}

	protected void doIt(SharedMap map) {
		map.doClear();
	}

}
