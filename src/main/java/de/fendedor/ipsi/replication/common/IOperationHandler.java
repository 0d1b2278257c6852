/*
 * Takes a shared object together with an operation to run against it.
 */
package de.fendedor.ipsi.replication.common;

public interface IOperationHandler {
	
	public void doOperation(SharedObject so, IOperation op);

}
