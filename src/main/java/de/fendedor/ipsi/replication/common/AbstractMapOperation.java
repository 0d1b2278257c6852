/*
 * Resolves the named slot of a shared object as a SharedMap and passes it to the subclass's doIt.
 */
package de.fendedor.ipsi.replication.common;

abstract class AbstractMapOperation extends AbstractOperation {

	protected AbstractMapOperation(String slotName) {
		super(slotName);
	}


	public void doOperation(SharedObject so) {
		SharedMap bunch = (SharedMap)so.get(getSlotName());
		doIt(bunch);		
	}
	
	protected abstract void doIt(SharedMap collection); 

}
