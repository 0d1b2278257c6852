/*
 * Operation that removes one key from the shared map held in the named slot.
 */
package de.fendedor.ipsi.replication.common;

class MapRemove extends AbstractMapOperation {
	
		
	private Object key; 
	
	public MapRemove(String slotName, Object key) {
		super( slotName);
		this.key = key;
	}

	protected void doIt(SharedMap map) {
		map.doRemove(key);
	}

}
