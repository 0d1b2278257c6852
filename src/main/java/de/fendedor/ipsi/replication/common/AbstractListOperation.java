package de.fendedor.ipsi.replication.common;

/**
 * Base for changes to a shared collection, which either fills a slot directly or is stored as a
 * value in a shared map slot.
 */
abstract class AbstractListOperation extends AbstractOperation{
	
	private Object key;

	public AbstractListOperation(String slotName, Object key) {
		super(slotName);
		this.key = key;
	}
	
	public void doOperation(SharedObject so ) {
        SharedCollection collection;
        ISlotBunch bunch = (ISlotBunch)so.get(getSlotName());
        // a key means the collection is a value inside a shared map slot
        if ( key != null )
            collection = (SharedCollection)((SharedMap)bunch).get(key);
        else
            collection = (SharedCollection)bunch; 
        doIt(collection);
	}
	
	abstract void doIt(SharedCollection collection); 
	
}
