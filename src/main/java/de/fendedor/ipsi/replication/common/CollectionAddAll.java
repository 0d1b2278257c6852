/*
 * Operation that adds elements to a shared collection slot. It either appends them, inserts them
 * at an index, or adds only the elements not already present.
 */
package de.fendedor.ipsi.replication.common;

import java.util.Arrays;
import java.util.Collection;

class CollectionAddAll extends AbstractListOperation {

    private boolean onlyNew;
    private Collection toBeAdded;
    private int index;

    /**
     * Wraps the single element in a one-element list, so both constructors share one path.
     */
    public CollectionAddAll(String slotName, Object key, Object toBeAdded, int index,  boolean onlyNew ){
        this(slotName, key, Arrays.asList(toBeAdded), index, onlyNew);
    }

    public CollectionAddAll(String slotName, Object key, Collection c, int index,  boolean onlyNew ){
        super(slotName, key);
        this.onlyNew=onlyNew;
        this.toBeAdded=c;
        this.index = index;
    }


    /**
     * With onlyNew the index is ignored and contained elements are skipped; otherwise an index of
     * -1 appends.
     */
    void doIt(SharedCollection collection) {
        if( onlyNew )
            collection.doAddAllIfNew(toBeAdded);
        else
            collection.doAddAll(toBeAdded, index);

    }
    
}
