/*
 * Base for every operation here: it keeps the target slot name and puts it after the class name
 * from StringUtilities in toString.
 */
package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.utils.StringUtilities;

abstract class AbstractOperation implements IOperation {

	private String slotName;

	protected AbstractOperation(String slotName) {
		this.slotName = slotName;
	}


	public String getSlotName(){
		return slotName;
	}


	public String toString(){
		return StringUtilities.getClassName(this.getClass()) + " on " + slotName;
	}




}
