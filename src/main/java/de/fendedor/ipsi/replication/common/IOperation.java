/*
 * A serializable change to one shared object, applied through doOperation.
 */
package de.fendedor.ipsi.replication.common;

import java.io.Serializable;

public interface IOperation extends Serializable {
	
	public void doOperation(SharedObject so);

}
