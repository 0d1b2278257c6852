package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.utils.Log;

import java.util.Collections;
import java.util.List;

/**
 * This class does the Conversion between the framework-Representation and local
 * represenatation of objects.
 * Probably framework-Representation would be a proxy in an EJB-Container.
 * 
 * Classnames and remote-information has to be excluded from this.
 * 
 * Use a handler object to access references.
 * 
 * 
 */
public class ObjectReference {
	/**
	 * Stays null until the first getHandler() or setHandler().
	 */
	private static IObjectReferenceFactory referenceHandler;
	public static final String REFERENCEFACTORY_KEY = "ipsi.framework.referencefactory";

	/**
	 * @return current handler to use; a dummy handler if none could be created
	 */
	public synchronized static IObjectReferenceFactory getHandler() {
		// Synchronized so that concurrent first calls create a single handler.
		if (referenceHandler == null) {
			try {
				// Resolved through ImplementationsFactory by interface name. Any failure installs
				// DummyHandler, so this never returns null.
				referenceHandler = (IObjectReferenceFactory) ImplementationsFactory.createFrameworkObject(IObjectReferenceFactory.class.getName());
			} 
			catch (Exception e) {
				Log.trace("Could not create ObjectReferenceFactory defined by system property ipsi.framework.referencefactory I use a dummy handler instead");
				referenceHandler = new DummyHandler();
			}
		}
		return referenceHandler;
	}

	/**
	 * @param referenceHandler changed handler
	 */
	public static void setHandler(IObjectReferenceFactory referenceHandler) {
		ObjectReference.referenceHandler = referenceHandler;
	}

	/**
	 * @param object converts to StoredObject-Representation
	 */
	public static Object getReference(Object object) {
		// Null passes through without reaching the handler.
		if(object==null) return null;
		return getHandler().getReference(object);
	}

	/**
	 * @param reference converts to Local-Object-Representation
	 */
	public static Object getObject(Object reference) {
		// Null passes through without reaching the handler.
		if(reference==null) return null;
		return getHandler().getObject(reference);
	}


    /**
     * Identity conversion, where an object and its reference are the same object.
     */
    private static class DummyHandler implements IObjectReferenceFactory {
		public Object getReference(Object object) {
			return object;
		}

		public Object getObject(Object object) {
			return object;
		}

        public List listReferencesForClass(Class c) {
            return Collections.EMPTY_LIST;
        }

        public List listObjectsForClass(Class c) {
			return Collections.EMPTY_LIST;
        }
    }
}
