package de.fendedor.ipsi.framework;

/**
 * This class represents a modification that should be made over the
 * persistent layer of the IPSI framework.
 *
 * To make a transaction save change to an object you have to
 * create a new transaction object. The difference to a standard
 * way of making changes to objects is, that you wrap these kind of changes into
 * the body of a transaction object.
 * <BR>
 *
 * To make a transaction save change, you have to override the txBody() method
 * of this class. This method should comprise all changes that should be made to
 * the shared objects.
 * <BR>
 *
 * The following piece of code shows exemplarily, how to change the value of an
 * int-property of an ISharedObject.
 *
 * <code>
 * (new Transaction("Transaction name") {
 *     public void txBody() {
 *         int newValue = readTheValueFromTheUser();
 *         shared.set("test", newValue);
 *     }
 * }).doIt();
 * </code>
 *  
 */
public abstract class Transaction {

	/** holds the result that a transaction may calculate */
	protected Object result= null;
	
	/**
	 * Stays the empty string when the no-argument constructor is used.
	 */
	private String name = "";
	
	/**
	 * @param name name of the transaction
	 */
	public Transaction(String name) {
		super();
		this.name = name;
	}
	
	/**
	 * Creates a transaction with an empty name.
	 */
	public Transaction() {
		super();
	}

	/**
	 * After calling this method the modifications made inside this method are
	 * committed to the shared objects inside the IPSI framework.
	 *
	 */
	public abstract void txBody();

	/**
	 * After calling this method the modifications made inside the txBody
	 * method are committed to the shared objects inside the IPSI framework.
	 * @return transaction.
	 */
	public Transaction doIt() {
		// Always runs as a non-read-only transaction. The handler returns the transaction it ran,
		// so result() can be read straight off the return value.
		return TransactionHandler.doTransaction(this, false);
	}

	/**
	 * the return value after executing the transaction,
	 * unspecified if the transaction has not yet been executed.
	 *
	 * @return result of the transaction.
	 */
	public Object result() {
		// Holds whatever txBody last assigned, or null if it assigned nothing.
		return result;
	}
	
	/**
	 * @return name of the transaction
	 */
	public String getName() {
		return name;
	}
	
	/**
	* Gets called for REDOs.
	*/
	public void committed() {}

	/**
	* Gets called for UNDOs.
	*/
	public void undone() {}
	
}
