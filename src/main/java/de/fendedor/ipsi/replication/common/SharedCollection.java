/*
 * Vector whose elements are kept in ObjectReference reference form and resolved back to objects
 * when read. After setSlot binds it to a shared object, each mutating call is wrapped in an
 * operation (CollectionAddAll, CollectionRemove, ListSet or ListRemove) and given to the holder's
 * sendOperation. The package-private do methods later apply that change to the vector. Without a
 * holder, the do methods run directly. The key is set when the collection is a value in a
 * SharedMap, so the operations can find it inside that map slot.
 */
package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.framework.ISharedCollection;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SharedCollection extends Vector implements ISharedCollection,
    ISlotBunch, Serializable {
    
    static final long serialVersionUID = 6819633296190321879L;
    private String slotName; 
    /**
     * Transient, so after deserialization getHolder reloads it from holderID on first use.
     */
    private transient SharedObject holder;
    private ObjectID holderID;
    /**
     * Null unless the collection is a value in a SharedMap; the operations use it to look the
     * collection up in that map.
     */
    private Object key;
    
    public SharedCollection() {
        super();
    }    

    /**
     * A null result means the collection is unbound and mutations are applied locally.
     */
    protected SharedObject getHolder() {
        if ( holder == null && holderID != null ){ 
            holder = (SharedObject)ObjectReference.getObject(holderID);
        }
        return holder;
    }



    public Object getKey() {
        return key;
    }



    public void setKey(Object key) {
        this.key = key;
    }



    /**
     * After this call, mutators no longer change the vector directly and go through the holder's
     * sendOperation instead.
     */
    public void setSlot(SharedObject object, String slotName) {
        holder = object;
        holderID =object.getObjectID();
        this.slotName = slotName;
    }    

    
    /**
     * Sends a one-element CollectionAddAll with onlyNew set; its index of -1 is ignored on that
     * path.
     */
    public void addIfNew(Object o) {    
        o = ObjectReference.getReference(o);
        if ( getHolder() != null )            
            getHolder().sendOperation(new CollectionAddAll(slotName, key, o, -1, true));
        else
            doAdd(o, true);
    }    

    /**
     * An empty input returns early, so no empty operation is sent.
     */
    public void addAllIfNew(Collection c) {
        if( c.isEmpty() ) return;
        List tobeAdded = toIDsCollection(c);
        if ( getHolder() != null )
            getHolder().sendOperation( 
                new CollectionAddAll(slotName, key, tobeAdded, -1, true));
        else
            doAddAllIfNew(tobeAdded);
    }
    
    /* (non-Javadoc)
     * @see java.util.Collection#add(java.lang.Object)
     */
    public boolean add(Object o) {
        // Returns true on both paths, even when the change has only been sent and not yet applied.
        o = ObjectReference.getReference(o);
        if ( getHolder() != null )
            getHolder().sendOperation( 
                    new CollectionAddAll(slotName, key, o, -1, false));
        else
            doAdd(o, false);
        return true;
    }
    
    /**
     * With onlyNew, the element is skipped if contains already finds it; the comparison is made
     * against the stored reference form.
     */
    void doAdd(Object o, boolean onlyNew) {        
        if( !onlyNew || !contains(o))
            super.add(o);
    }
    
    /**
     * Inserts at index and shifts the later elements right; Vector throws if index is greater than
     * size.
     */
    void doAdd(int index, Object element) {
        super.insertElementAt(ObjectReference.getReference(element), index);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#addAll(java.util.Collection)
     */
    public boolean addAll(Collection c) {
        // Returns false on every path, whether or not elements were added.
        if( c.isEmpty() ) return false;
        List tobeAdded = toIDsCollection(c);
        if ( getHolder() != null )
            getHolder().sendOperation( 
                    new CollectionAddAll(slotName, key, tobeAdded, -1, false));
        else
            doAddAll(tobeAdded,-1);
        return false;
    }

    /**
     * Builds a new list holding the reference for each element, in the same order and keeping
     * duplicates.
     */
    private List toIDsCollection(Collection c) {
        ArrayList tobeAdded = new ArrayList();
        Iterator iterator = c.iterator();
        while (iterator.hasNext()) {
            Object o =  iterator.next();
            tobeAdded.add(ObjectReference.getReference(o));
        }
        return tobeAdded;
    }
        
    /* (non-Javadoc)
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    public boolean addAll(int index, Collection c) {
        if( c.isEmpty() ) return false;
        List tobeAdded = toIDsCollection(c);
        if ( getHolder() != null )
            getHolder().sendOperation(
               new CollectionAddAll(slotName, key, tobeAdded, index, false));
        else
            doAddAll(tobeAdded, index);
        return false;
    }
    
    void doAddAllIfNew(Collection c) {
        Iterator newElements = c.iterator();
        while (newElements.hasNext()) {
            doAdd (newElements.next(), true);
        }        
    }
    
    /**
     * Inserts the elements starting at the given index; a negative index appends them.
     */
    void doAddAll(Collection c, int i) {
        // Example: with size 3, i of -1 gives offset 3, so two elements land at 3 and 4; i of 1
        // puts them at 1 and 2, in their original order.
        int offset = i<0 ? size(): i;
        Iterator newElements = c.iterator();
        while (newElements.hasNext()) {
            doAdd (offset, newElements.next());
            offset++;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    public void clear() {
        removeAllElements();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    public boolean remove(Object o) {
        // Wraps the object in a list, so a single removal sends one CollectionRemove through the
        // same path.
        return removeAll(Arrays.asList(new Object[]{o}));
    }

    /* (non-Javadoc)
     * @see java.util.Collection#removeAll(java.util.Collection)
     */
    public boolean removeAll(Collection toBeRemoved) {
        return removeOrRetain(toBeRemoved, false);
    }
    
    /**
     * Collects the references to drop, then sends one CollectionRemove or removes locally. With
     * retain, each held element missing from the reference form of the argument is dropped.
     * Otherwise, each argument element whose reference is contained is dropped, and an element
     * listed twice is collected twice. Returns true when anything was selected, even if the sent
     * operation has not been applied yet.
     */
    private boolean removeOrRetain(Collection toBeRemoved, boolean retain) {
        ArrayList shouldBeRemoved = new ArrayList(toBeRemoved.size());
        if( retain ) {
            List kept = toIDsCollection(toBeRemoved);
            for (int i = 0; i < size(); i++) {
                Object o = super.get(i);
                if( !kept.contains(o) )
                    shouldBeRemoved.add(o);
            }
        } else {
        Iterator iterator = toBeRemoved.iterator();
        while(iterator.hasNext()) {
            Object o = ObjectReference.getReference(iterator.next());
            if( contains(o) )
                shouldBeRemoved.add(o);            
        }
        }
        // If nothing was selected, no operation is sent and the result is false.
        if ( shouldBeRemoved.size() > 0 ) {    
            if ( getHolder() != null )
                getHolder().sendOperation(
                   new CollectionRemove(slotName, key, shouldBeRemoved));
            else
                doRemoveAll(shouldBeRemoved);
            return true;
        } else 
            return false;
    }

    /**
     * Walks the list from its end and removes the first occurrence of each entry. An entry listed
     * twice removes two occurrences, and entries that are not found are skipped.
     */
    void doRemoveAll(List toBeRemoved) {
        for (int i = toBeRemoved.size()-1; i >=0; i--) {
            Object o = toBeRemoved.get(i);
            int index = super.indexOf(o, 0);
            if( index > -1 ) super.remove(index);
        }        
    }
    

    /* (non-Javadoc)
     * @see java.util.Collection#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection c) {
        return removeOrRetain(c, true);
    }
    
    /**
     * Returning a proxy instead of an object.
     * @param index
     * @return not resolved object
     */
    public Object getWithoutResolution( int index ) {
        // Returns the stored reference as it is, without the resolution that get performs.
        return super.get(index);
    }

    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    public Object get(int index) {
        // Resolves the stored reference with ObjectReference.getObject, so callers see objects.
        return ObjectReference.getObject(super.get(index));
    }

    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    public Object set(int index, Object element) {
        // The current element is captured as the expected old value, so a later doSet replaces it
        // only if index still holds it.
        Object newO = ObjectReference.getReference(element);
        Object old = super.get(index);
        if ( getHolder() != null )
            getHolder().sendOperation(
               new ListSet(slotName, key,newO,old, index));
        else
            doSet( index, newO, old);
        // Returns the resolved element now at index, which is not the replaced element.
        return get(index);
        
    }
    
    /**
     * Compares by equals with the element now at index. Example: an operation built when index 2
     * held A, applied after A has moved, finds a different element there, leaves the list
     * unchanged and only logs.
     */
    void doSet(int index, Object newO, Object oldObject) {
        Object old = super.get(index);
        if( old.equals(oldObject) )
            super.set(index, newO);
        else
            Log.debug("SharedCollection: doSet("+index+", "+newO+", "
            		+oldObject+") fails, the list changes in the meantime " );            
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    public Object remove(int index) {
        // Sends the element now at index, so the receiver can check it is still there; null is
        // returned on both paths.
        if ( getHolder() != null )
            getHolder().sendOperation(new ListRemove(slotName, key, super.get(index), index));
        else
            super.remove(index);

        return null;
    }
    
    /**
     * Same guard as doSet: the element is removed only if the element at index still equals o,
     * otherwise the mismatch is logged.
     */
    void doRemove(Object o, int index) {
        if( super.get(index).equals(o) ) {
            super.remove(index);            
        } else
            Log.debug("SharedCollection: doRemove("+o+", "
                    +index+") fails, the list changes in the meantime " );
    }


    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public int indexOf(Object o) {
        // The argument is converted to its reference form first, because the vector holds
        // references.
        return super.indexOf(ObjectReference.getReference(o));
    }
    
    /* (non-Javadoc)
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public int lastIndexOf(Object o) {
        return super.lastIndexOf(ObjectReference.getReference(o));
    }
    
    
    /**
     * When bound, sends one CollectionRemove with every current reference; clear also ends up
     * here.
     */
    public synchronized void removeAllElements() {
        List toBeRemoved = toIDsCollection(this);
        if ( getHolder() != null )
            getHolder().sendOperation(new CollectionRemove(slotName, key, toBeRemoved));
        else
            super.removeAllElements();
    }
    
    /**
     * Delegates to remove(int), so the removal goes through the holder when one is bound.
     */
    public synchronized void removeElementAt(int index) {
        remove(index);
    }
    
    public synchronized Object firstElement() {
        return get(0);
    }
    
    public synchronized Object lastElement() {
        return get(size()-1);
    }
    
    /**
     * Fills the array with resolved objects, not the stored references.
     */
    public synchronized Object[] toArray() {
        Object[] copy = new Object[size()];
        for (int i = 0; i < size(); i++) {
            copy[i] = get(i);
        }
        return copy;
    }

    public synchronized Object elementAt(int index) {
        return get(index);
    }

    /**
     * Unlike elementAt, returns the stored reference unresolved.
     */
    public Object elementAtWithoutConversion(int index) {
        return super.elementAt(index);
    }
    
    /**
     * Goes through add, so the addition is sent as an operation when a holder is bound.
     */
    public synchronized void addElement(Object obj) {
        add(obj);       
    }
    /**
     * Goes through remove(Object), which delegates to removeAll.
     */
    public synchronized boolean removeElement(Object obj) {
        return remove(obj);
    }    
    public synchronized int indexOf(Object elem, int index) {
        return super.indexOf(ObjectReference.getReference(elem), index);
    }    
    public synchronized int lastIndexOf(Object elem, int index) {
        return super.lastIndexOf(ObjectReference.getReference(elem), index);
    }    
    
    /**
     * Sends a one-element CollectionAddAll with this index; doAddAll then inserts at that
     * position.
     */
    public synchronized void insertElementAt(Object obj, int index) {
        obj = ObjectReference.getReference(obj);
        if ( getHolder() != null )
            getHolder().sendOperation(
               new CollectionAddAll(slotName, key, obj, index, false));
        else
            doAdd(index, obj);
        
    }
    public synchronized void setElementAt(Object obj, int index) {
        set(index, obj);
    }
    /**
     * anArray must hold at least size elements, otherwise an index exception is thrown; it is
     * filled with resolved objects.
     */
    public synchronized void copyInto(Object[] anArray) {
        for (int i = 0; i < size(); i++) {
            anArray[i] = get(i);
        }       
    }
    
    /**
     * No holder is bound yet, so addAll inserts the references locally.
     */
    public SharedCollection(Collection c) {
        super();
        addAll(c);
    }



    /**
     * Wraps the Vector's enumeration so that each element is resolved on the way out, matching
     * get.
     */
    public synchronized Enumeration elements()
    {
        final Enumeration accessToVector = super.elements();
        Enumeration convertingEnumeration = new Enumeration() {
            
            /* (non-Javadoc)
             * @see java.util.Enumeration#hasMoreElements()
             */
            public boolean hasMoreElements() {
                return accessToVector.hasMoreElements();
            }
            
            /* (non-Javadoc)
             * @see java.util.Enumeration#nextElement()
             */
            public Object nextElement() {
                return ObjectReference.getObject( 
                        accessToVector.nextElement());            
            }        
        };            
        return convertingEnumeration;
    }





}
