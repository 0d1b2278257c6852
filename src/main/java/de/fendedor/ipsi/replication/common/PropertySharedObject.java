/*
 * Shared object whose properties live in one replicated SharedMap slot named "properties", keyed
 * by a ScopedKey built from an optional scope and a key. Writes and removals run inside a
 * Transaction and reads inside a DisplayTransaction, and each call returns that transaction's
 * result. Values are stored in their ObjectReference reference form and converted back to objects
 * on read. The overloads without a scope pass null as the scope.
 */
package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.framework.DisplayTransaction;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.Transaction;
import de.fendedor.ipsi.utils.IPropertyHolder;
import de.fendedor.ipsi.utils.ScopedKey;

import java.util.Map;

public class PropertySharedObject extends SharedObject implements IPropertyHolder {
		
	
	public PropertySharedObject() {
		super();
	}


	public PropertySharedObject(ObjectID id, Map slotsMap) {
		super(id, slotsMap);
	}


	/**
	 * Must run before any property call, because getProperties casts this slot to SharedMap.
	 */
	public void initializeSlots() {
		newSlot("properties", new SharedMap());
	}
	
	protected SharedMap getProperties(){
		return (SharedMap)get("properties");
	}

	/* (non-Javadoc)
			 * @see de.fendedor.ipsi.utils.IPropertyHolder#setProperty(java.lang.Object, java.lang.Object)
			 */
	public Object setProperty(Object key, Object value) {		
		return setProperty(null, key, value);		
	}


	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.utils.IPropertyHolder#setProperty(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public Object setProperty(final Object scope, final Object key, final Object value) {
		// Null is rejected before the transaction starts, so a stored value is never null;
		// SharedMap.remove sends nothing for a key whose value is null.
		if ( value == null ) throw new NullPointerException("Value cannot be null");
		return new Transaction("Setting property "+key+" to "+ value + " with scope " + scope ){			
			public void txBody() {
				final ScopedKey newScopedKey = 
					new ScopedKey(scope, key);			
				// SharedMap.put returns the previous stored value in its reference form,
				// unresolved, and that becomes the transaction result.
				result = PropertySharedObject.this.getProperties().put(newScopedKey, ObjectReference.getReference(value));
			} 
		}.doIt().result();		
	}


	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.utils.IPropertyHolder#getProperty(java.lang.Object)
	 */
	public Object getProperty(Object key) {
		return getProperty(null, key);
	}


	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.utils.IPropertyHolder#getProperty(java.lang.Object, java.lang.Object)
	 */
	public Object getProperty(final Object scope, final Object key) {
		return new DisplayTransaction() {
			public void txBody() {
				// The same scope and key build an equal ScopedKey, so a value written under a
				// scope is only found under that scope.
				result = ObjectReference.getObject( PropertySharedObject.this.getProperties().get(new ScopedKey(scope, key)));
			}
		}.doIt().result();
	}


	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.utils.IPropertyHolder#removeProperty(java.lang.Object)
	 */
	public Object removeProperty(Object key) {
		return removeProperty(null, key);
	}


	/* (non-Javadoc)
	 * @see de.fendedor.ipsi.utils.IPropertyHolder#removeProperty(java.lang.Object, java.lang.Object)
	 */
	public Object removeProperty(final Object scope, final Object key) {
		return new Transaction("Removing property "+key+" from scope "+ scope ){			
			public void txBody() {
				// Returns the removed value in its stored reference form, or null when nothing was
				// stored under this scope and key.
				result=PropertySharedObject.this.getProperties().remove(new ScopedKey(scope, key));
			} 
		}.doIt().result();		
	}


}
