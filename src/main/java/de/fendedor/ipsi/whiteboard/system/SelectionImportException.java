package de.fendedor.ipsi.whiteboard.system;

/**
 * Indicates an error during importing a selection.
 * 
 * If the selection import methods throw this exception, the import operation
 * will be cancelled and no elements will be added to the whiteboard.
 */
public class SelectionImportException extends RuntimeException {

	/**
	 * Unchecked, so handlers need not declare it. SelectionImportHandler catches it and aborts.
	 */
	public SelectionImportException() {
		super();
	}

	public SelectionImportException(String message) {
		super(message);
	}

}
