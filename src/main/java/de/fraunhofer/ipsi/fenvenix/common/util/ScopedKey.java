package de.fraunhofer.ipsi.fenvenix.common.util;

import java.io.Serializable;

/** 
 * Represents a unique key within a given scope. 
 */
public class ScopedKey implements Serializable, Comparable {

    /** Serial version id */
    private static final long serialVersionUID = 239456215108347645L;
    
    /** The scope which wraps the key, e.g. a classname (optional) */
    private String scope;
    
    /** 
     * Key for value within the scope. 
     */
    private String key;

    /**
     * Constructs a new key with unique identifier. 
     * @param scope The scope within which the key is to be applied (e.g. a Java class name) (optional). If the scope
     * is null, then the key is interpreted as being global.
     * @param key Unique key for value within given scope. 
     */
    public ScopedKey(String scope, String key) {
        // A non-null key is an invariant: equals, hashCode and compareTo dereference key without
        // checking. Scope may be null and then means global.
        if (key == null) {
            throw new IllegalArgumentException("Key must not be null");
        }
        this.scope = scope;
        this.key = key;
    }

    /** 
     * Getter for scope optional value.
     * @return The scope which defines the key 
     */
    public String getScope() {
        return scope;
    }

    /**
     * Key of a setting inside this scope.
     * @return Key of this field within its scope
     */
    public String getKey() {
        return key;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScopedKey)) return false;

        final ScopedKey scopedKey = (ScopedKey) o;

        // Two null scopes are equal. A null scope never equals a non-null one.
        if (!key.equals(scopedKey.key)) return false;
        if (scope != null) {
            if (!scope.equals(scopedKey.scope)) return false;
        } else {
            if (scopedKey.scope != null) return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        // A null scope hashes as 0, e.g. a global key hashes to 29 * 0 + key.hashCode(), which
        // keeps the hash consistent with equals.
        result = (scope != null ? scope.hashCode() : 0);
        result = 29 * result + key.hashCode();
        return result;
    }
    
    /**
     * Methods allows ScopedKeys to be used with a TreeMap. For that to 
     * work, we need to be Comparable. Keys are ordered by scope first (keys without 
     * a scope come first), then alphabetically by key. 
     * @param o Object to compare to 
     * @return A negative value, zero or a positive value if this key is less than, equal to 
     * or greater than the given object
     */
    public int compareTo(Object o) {
        // Any key sorts after null.
        if (o == null) {       
            return 1;
        }
        if (!(o instanceof ScopedKey)) {
            throw new ClassCastException("Can only compare ScopedKeys");
        }
        final ScopedKey scopedKey = (ScopedKey)o;
        // Global keys come before all scoped keys, then keys are ordered by scope and then by key.
        // This returns 0 exactly when equals is true.
        if (this.scope == null) {
            if (scopedKey.scope == null) {
                return this.key.compareTo(scopedKey.key);
            }
            return -1;
        } 
        if (scopedKey.scope == null) {
            return 1;
        }
        if (this.scope.equals(scopedKey.scope)) {
            return this.key.compareTo(scopedKey.key);
        }
        return this.scope.compareTo(scopedKey.scope);
    }

    /**
     * Method returns a string representation of this object showing its scope and key. 
     * @return A string like: <code>ScopedKey [&lt;scope&gt;:&lt;key&gt;]</code>
     */
    public String toString() {
        // A global key prints as e.g. "ScopedKey [null:x]".
        return new StringBuffer().append("ScopedKey [").append(this.scope).append(":").append(this.key).append("]").toString();
    }
}
