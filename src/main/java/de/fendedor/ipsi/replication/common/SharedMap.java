/*
 * Map over a backing HashMap. After setSlot binds it to a shared object's slot, put, putAll,
 * remove and clear are sent through the holder as MapPut, MapPutAll, MapRemove and MapClear
 * operations, and the do methods apply them. An unbound map applies changes directly. Reads go
 * straight to the HashMap without any reference resolution. SharedCollection values are bound to
 * the same slot and given their key, so their own operations can find them.
 */
package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.framework.ObjectReference;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharedMap implements ISlotBunch, Map, Serializable {
    
    private static final long serialVersionUID = -7900759504230023091L;
    private String slotName;
    private HashMap map;
    /**
     * Transient, so getHolder restores it from holderID after deserialization.
     */
    private transient SharedObject holder;
    private ObjectID holderID;
    
    public SharedMap() {
        map = new HashMap();
    }
    
    /* (non-Javadoc)
     * @see de.fendedor.ipsi.replication.common.ISlotBunch#setSlot(de.fendedor.ipsi.replication.common.SharedObject, java.lang.String)
     */
    public void setSlot(SharedObject object, String slot) {
        // Also binds every SharedCollection value already in the map to the same slot, so their
        // changes go through the holder as well.
        holder = object;
        // Keeps the holder's reference form, cast to ObjectID, for lazy lookup.
        holderID = (ObjectID)ObjectReference.getReference(object);
        slotName = slot;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            Object value = entry.getValue();
            if( value instanceof SharedCollection )
                ((SharedCollection)value).setSlot(object, slot); 
        }
    }

    /* (non-Javadoc)
     * @see java.util.Map#clear()
     */
    public void clear() {
        if ( getHolder() != null )
            getHolder().sendOperation(new MapClear(slotName));
        else
            doClear();        
    }

    void doClear() {
        map.clear();
    }

    /* (non-Javadoc)
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }    
    
    /* (non-Javadoc)
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    /* (non-Javadoc)
     * @see java.util.Map#values()
     */
    public Collection values() {
        // These are views of the backing HashMap; changes made through them alter only this copy
        // and send no operation.
        return map.values();
    }

    /* (non-Javadoc)
     * @see java.util.Map#putAll(java.util.Map)
     */
    public void putAll(Map t) {
        // An empty argument sends nothing.
        if( t.isEmpty() ) return;
        if ( getHolder() != null )
            getHolder().sendOperation(new MapPutAll(slotName, t));
        else
            doPutAll(t);
        return;
    }

    /**
     * Applies the entries one by one through doPut, so SharedCollection values get their key and
     * slot.
     */
    public void doPutAll(Map toBeAdded) {
        Iterator i = toBeAdded.entrySet().iterator();
        Entry e;
        while (i.hasNext()) {
            e = (Entry) i.next();
            doPut(e.getKey(), e.getValue() );
        }
        
    }

    /* (non-Javadoc)
     * @see java.util.Map#entrySet()
     */
    public java.util.Set entrySet() {
        return map.entrySet();
    }

    /* (non-Javadoc)
     * @see java.util.Map#keySet()
     */
    public java.util.Set keySet() {
        return map.keySet();
    }
    
    /* (non-Javadoc)
     * @see java.util.Map#size()
     */
    public int size() {
        return map.size();
    }
    
    /* (non-Javadoc)
     * @see java.util.Map#get(java.lang.Object)
     */
    public Object get(Object key) {
        return map.get(key);
    }

    /* (non-Javadoc)
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
        return map.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Map#remove(java.lang.Object)
     */
    public Object remove(Object key) {
        // MapRemove is sent only when the key maps to a non-null value; that value, or null, is
        // returned even when the removal is only sent.
        Object o = map.get(key);
        if ( o != null ){
            if ( getHolder() != null )
                getHolder().sendOperation(new MapRemove(slotName, key));
            else
                doRemove(key);
        }
        return o;
    }
    
    void doRemove(Object key) {
        map.remove(key);
    }


    /* (non-Javadoc)
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public Object put(Object key, Object value) {
        // Returns the value held before the call; with a holder, the put itself happens when the
        // operation is applied.
        Object oldValue = map.get(key);
        if ( getHolder() != null )
            getHolder().sendOperation(new MapPut(slotName, key, value));
        else            
            doPut( key, value);
        return oldValue;
    }
    
    void doPut(Object key, Object value) {
        // A SharedCollection value is bound to this slot under its map key, so its own operations
        // can find it through this map.
        if( value instanceof SharedCollection ) {
            SharedCollection collection = (SharedCollection) value;
            collection.setKey(key);
            collection.setSlot(getHolder(), slotName);
        }
        map.put(key, value);
        
    }


    /**
     * Reloads the holder from holderID on first use after deserialization; the result is null when
     * the map was never bound.
     */
    private SharedObject getHolder() {
        if ( holder == null && holderID != null ){
            holder = (SharedObject) ObjectReference.getObject(holderID);
        }
        return holder;        
    }


}
