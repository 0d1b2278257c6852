package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.framework.IObjectReferenceFactory;

import java.util.Collection;

/**
 * Stores and creates shared objects.
 */
public interface IObjectManager extends IObjectReferenceFactory {
    
    /**
     * Stores the object.
     * @param object The object which should be stored.
     */
    public void storeObject(SharedObject object);

    /**
     * Creates the object and stores it.
     * @param object The object which should be created and stored.
     */
    public void createObject(SharedObject object);


	/**
	 * Takes the whole collection in one call rather than one object at a time.
	 */
	void resolveAll(Collection object);
}
