package de.fendedor.ipsi.replication.common;

class ListRemove extends AbstractListOperation {

	private int index;
	private Object object;

	public ListRemove(String slotName, Object key, Object object, int index ){
        super(slotName, key);
		this.object=object;
		this.index=index;
	}

	void doIt(SharedCollection collection){
        // The stored reference is compared as it is, and removal happens only if index still
        // holds that element.
        collection.doRemove(object, index);
	}

}
