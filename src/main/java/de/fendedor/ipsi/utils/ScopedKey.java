package de.fendedor.ipsi.utils;

import de.fendedor.ipsi.framework.ObjectReference;

import java.io.Serializable;

/**
 * Keys that belong to some scope object.
 */
public class ScopedKey implements Serializable {

	private static final long serialVersionUID = 4916263370629845681L;

	protected Object scope = null;
	protected Object key = null;

	/**
	 * Leaves key null; hashCode and equals need a non-null key.
	 */
	public ScopedKey() {
	}
	
	/**
	 * Returns the key within the scope.
	 */
	public Object getKey() {
	    return key;
	}
	
	/**
	 * Creates a scoped key that connects a given key with an arbitrary given scope.
	 * @param aScope an object that specifies the scope (can be <code>null</code>)
	 * @param aKey an object that represents the key within this scope (must NOT be <code>null</code>) 
	 */
	public ScopedKey(Object aScope, Object aKey) {
		if (aKey == null) throw new NullPointerException("The key of a ScopedKey must not be null");
		// All comparisons below use the values returned by ObjectReference.getReference, not the
		// raw arguments.
		scope = ObjectReference.getReference(aScope);
		key = ObjectReference.getReference(aKey);
	}
	
	public int hashCode() {
		// Halving both parts keeps the sum within int range, e.g. scope hash 10 and key hash 7
		// give 5 + 3 = 8.
		int scopeHC = scope == null ? 0 : scope.hashCode() / 2;
		int keyHC = key.hashCode() / 2;
		return scopeHC + keyHC; //half the bits from the hashcode value of the scope + half the bits from the hashcode value of the key
	}
	
	public boolean equals(Object obj) {
		if ((obj == null) || (!(obj instanceof ScopedKey))) {
			return false;
		}
		
		ScopedKey aScopedKey = (ScopedKey)obj;
		Object aScope = aScopedKey.scope;
		Object aKey = aScopedKey.key;
		
		if (scope == null) {
			// A null scope only equals another null scope.
			return (aScope == null) && key.equals(aKey);
		}
		
		return scope.equals(aScope) && key.equals(aKey);	
	}
	
	public String toString() {
		return "ScopedKey [scope = " + scope + ", key = " + key + "]";
	}
}
