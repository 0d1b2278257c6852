/*
 * Operation that stores one key-value pair in a shared map slot, through SharedMap.doPut.
 */
package de.fendedor.ipsi.replication.common;

class MapPut extends AbstractMapOperation {

	private Object key;
	private Object value;

	public MapPut(String slotName, Object key, Object value) {
		super(slotName);
		this.key = key;
		this.value = value;
	}

	protected void doIt(SharedMap map) {
		map.doPut(key, value);
	}

}
