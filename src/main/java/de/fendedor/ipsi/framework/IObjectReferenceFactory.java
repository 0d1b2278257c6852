package de.fendedor.ipsi.framework;

/**
 * Interface fuer Proxies, die in neuen ObjectReferences uebersetzen.
 * 
 */
public interface IObjectReferenceFactory {
	/**
	 * Turns a local object into its stored form. getObject() turns it back.
	 */
	Object getReference(Object object);
	Object getObject(Object object);
}
