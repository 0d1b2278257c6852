/*
 * Operation that passes new content for the named slot to the shared object's doSet.
 */
package de.fendedor.ipsi.replication.common;

class Set extends AbstractOperation {

	private Object newContent;

	public Set(String slotName, Object newContent) {
		super(slotName);
		this.newContent = newContent;
	}

	public void doOperation(SharedObject so) {
		so.doSet( getSlotName(), newContent);
	}
	

}
