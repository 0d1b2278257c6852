/*
 * Each property is stored under a ScopedKey made of an owner and a key, so different owners can
 * use the same key without clashing. The forms without an owner use null as the owner.
 */
package de.fendedor.ipsi.utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

/**
 * The default implementation of the IPropertyHolder interface.
 * The properties are held by a synchronized Hashtable.
 */
public class DefaultPropertyHolder implements IPropertyHolder, Serializable {
    private static final long serialVersionUID = 9110718706669249295L;

    private Hashtable properties = new Hashtable();

    public Object setProperty(Object key, Object value) {
        return setProperty(null, key, value);
    }

    public Object setProperty(Object owner, Object key, Object value) {
        // Each call builds a new ScopedKey, so lookups depend on ScopedKey's equals and hashCode.
        // Hashtable rejects a null value with a NullPointerException.
        return properties.put(new ScopedKey(owner, key), value);
    }

    public Map getProperties() {
        // A read-only view of the live table, so later changes show through it.
        return Collections.unmodifiableMap(properties);
    }

    public Object getProperty(Object key) {
        return getProperty(null, key);
    }

    public Object getProperty(Object owner, Object key) {
        return properties.get(new ScopedKey(owner, key));
    }

    public Object removeProperty(Object key) {
        return removeProperty(null, key);
    }

    public Object removeProperty(Object owner, Object key) {
        return properties.remove(new ScopedKey(owner, key));
    }

}
