package de.fendedor.ipsi.framework;

import java.util.Collection;
import java.util.List;

/**
 * ISharedCollection
 * interface that allows for accessing elements w/o resolving references as well as bulking
 * elements to prevent many concurrency messages.
 */
public interface ISharedCollection extends List {
	
	/**
	 * Returns the element as stored, without resolving references.
	 */
	public Object elementAtWithoutConversion(int index);
	
	/**
	 * Like firstElement(), this has no declared behaviour for an empty collection.
	 */
	public Object lastElement();	
	
	public Object firstElement();
	
	/**
	 * Adds an element that has no recourse to this collection yet.
	 * @param toAdd
	 */
	public void addIfNew(Object toAdd);
		
	/**
	 * Adds elements in the order as they appear in the collection
	 * to prevent high concurrency load and multiple notification
	 * events the listeners on the SharedCollection get a single bulk-event
	 */
	public void addAllIfNew(Collection collection);
}
