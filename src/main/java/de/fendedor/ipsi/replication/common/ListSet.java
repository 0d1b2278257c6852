/*
 * Replaces the element at an index of a shared collection and carries the element expected there.
 */
package de.fendedor.ipsi.replication.common;

class ListSet extends AbstractListOperation {

	private int index;
	private Object object;
	private Object oldObject;

	public ListSet(String slotName, Object key, Object object, Object oldObject, int index ){
        super( slotName, key );
		this.oldObject = oldObject;
		this.object = object;
		this.index=index;
	}

    /**
     * doSet only writes when the old element still matches.
     */
    void doIt(SharedCollection collection){
        collection.doSet( index, object, oldObject);
	}

}
