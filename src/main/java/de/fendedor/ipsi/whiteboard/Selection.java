package de.fendedor.ipsi.whiteboard;

import de.fendedor.ipsi.whiteboard.model.StuffWorld;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Ordered list of distinct Stuff, with a parallel list of their IDs. Only the IDs are serialized;
 * resolve() must rebuild the Stuff list after deserialization.
 */
public class Selection implements Serializable
{
    static final long serialVersionUID = 7110172336435025452L;

    /**
     * An empty unmodifyable selection.
     */
    public static final Selection EMPTY_SELECTION = new Selection() {
	public void add(Stuff s) {
	    throw new IllegalAccessError("The EMPTY_SELECTION is unmodifyable.");
	}
    };
    
    /**
     * The Stuff members of this selection.
     */
    transient private List stuffList;
    
    /**
     * The StuffIDs of this selection.
     */
    private List sidList = new ArrayList();
    
    /**
     * Construct an empty Selection.
     */
    public Selection()
    {
	// Not run on deserialization, so stuffList stays null there until resolve() is called.
	stuffList = new ArrayList();
    }
    
    /**
     * Construct a Selection containg a single Stuff.
     */
    public Selection(Stuff stuff)
    {
	this();
	add(stuff);
    }
    
    /**
     * Construct a Selection from another one. Attention:
     * The Stuff elements are not copied but you get references
     * to them.
     */
    public Selection(Selection selection)
    {
	this();
	addAll(selection);
    }

    
    /**
     * Add all Stuff elements from the given Selection to this one.
     **/
    public void addAll(Selection selection) {
	Iterator iterator = selection.stuffIterator();
	while (iterator.hasNext()) {
	    Stuff stuff = (Stuff) iterator.next();
	    add(stuff);
	}
    }
    

    /**
     * add a Stuff at a specific index
     * 
     * @param index
     * @param s
     */
    public void add(int index, Stuff s) {
	    // Null and already contained Stuff (by equals) are ignored, so the two lists stay the same
	    // length and order.
	    if (s == null)
	        return;
	    
	    if(!contains(s)) {
		    // Index must be 0 to size(), otherwise List.add throws IndexOutOfBoundsException.
		    addImpl(index,s);
	    }
    }
    
    /**
     * Add a Stuff to this selection.
     */
    public void add(Stuff s)
    {
    	add(getStuffList().size(), s);
    }

    
    /**
     * Really do your work here
     **/
    protected void addImpl(int index, Stuff s) {
    	getStuffList().add(index, s);
	// The ID goes to the same index as the Stuff, keeping both lists aligned.
	sidList.add(index, s.getID());
    }

    
    /**
     * Remove the Stuff at the given position.
     *
     * @param index Index of the Stuff to be removed.
     *
     * @return Removed Stuff.
     */
    public Stuff remove(int index)
    {
    	// A bad index throws IndexOutOfBoundsException here, before anything is removed.
    	Stuff removed = (Stuff)getStuffList().get(index);
    	remove(removed);
    	return removed;
    }
    
    /**
     * Remove the given Stuff from this Selection.
     *
     * @param s The Stuff to be removed.
     *
     * @return true if this Selection did contain this Stuff.
     */
    public boolean remove(Stuff s)
    {
		if (s != null) {
		    return removeImpl(s);
		}
		else
		    return false;
    }
    

    /**
     * Really do your work here.
     **/
    protected boolean removeImpl(Stuff s)
    {
   		boolean b = getStuffList().remove(s);
		// getID() is a String, so this is remove(Object) and drops the first equal ID. It runs
		// even when the Stuff was absent; only the Stuff list decides the result.
		sidList.remove(s.getID());
		return b;
    }
    
    /**
     * Check, if this Selection does contain a given Stuff.
     *
     * @param s Stuff to be tested.
     *
     * @return true if Selection does contain the given Stuff.
     */
    public boolean contains(Stuff s)
    {
    	return getStuffList().contains(s);
    }
    
    /**
     * Check, if this selection is empty.
     *
     * @return true if this selection is empty.
     */
    public boolean isEmpty()
    {
		return getStuffList().isEmpty();
    }

    /**
     * Clear the selection.
     */
    public void clear() 
    {
    	getStuffList().clear();
		sidList.clear();
    }

    /**
     * Get the Stuff at the given position.
     *
     * @param index Given position.
     *
     * @return The Stuff at the given index.
     */
    public Stuff get(int index) {
		return (Stuff)getStuffList().get(index);
    }

    /**
     * Get a stuff item from the selection according to its ID.
     * 
     * @param stuffID	ID of the Stuff
     * 
     * @return The Stuff instance with the id <code>stuffID</code>
     * 			or <code>null</code> if no such item is in the selection.
     */
    public Stuff get(String stuffID) {
	    List stuffList = getStuffList();
	    
	    for (int i=0; i<stuffList.size(); i++) {
    		Stuff stuff = (Stuff)stuffList.get(i);
    		// Linear search that returns the first match. A null stuffID matches nothing and
    		// yields null.
    		if (stuff.getID().equals(stuffID))
	    	    return stuff;
	    }
	    
	    return null;
    }
    
    /**
     * Get the Stuff iterator in the reverse order. Changing
     * things while iterating: no way.
     */
    public Iterator getReverseStuffIterator() {
		// Takes a size snapshot; next() throws ConcurrentModificationException if the list size
		// has changed since.
		return new ReverseIterator(getStuffList());
    }

    /**
     * Get the Stuff iterator.
     */
    public Iterator stuffIterator() {
		return getStuffList().iterator();
    }

    /**
     * Get the ID iterator.
     */
    public Iterator sidIterator() {
		return sidList.iterator();
    }
    
    /**
     * Get the size of the Stuff vector in this selection.
     * 
     * @return the size of this selection.
     */
    public int size() {
 		return getStuffList().size();
    }

    /**
     * Move all Stuff elements by the given delta.
     *
     * @param dx Delta x.
     * @param dy Delta y.
     */
    public void move(int dx, int dy) {
   		Iterator i = stuffIterator();
		while(i.hasNext()) {
			Stuff s = (Stuff) i.next();
			s.move(dx, dy);
		}
    }   

    /**
     * Resolve all IDs in this Selection to real world elements.
     *
     * @param stuffWorld This world is scanned for all StuffIDs.
     */
    public void resolve(StuffWorld stuffWorld)
    {
    	// IDs not found in the world are skipped, so the Stuff list can end up shorter than the ID
    	// list.
    	stuffList = new ArrayList();
		Iterator iterator = sidIterator();
		while(iterator.hasNext()) {
			String id = (String)iterator.next();
			Stuff stuff = stuffWorld.getStuff(id);
			if (stuff != null)
		 	    getStuffList().add(stuff);
		    }
    }

    /**
     * Create a selection holding the contours of all Stuff elements
     * in this selection.
     *
     * @return the selection of contours
     */
    public Selection createContour()
    {
	Selection selectionContour = new Selection();
    	Iterator i = stuffIterator();
		while(i.hasNext()) {
	    	Stuff s = (Stuff)i.next();
		    Stuff contour = s.createContour();
		    // Stuff without a contour are left out, so the result can be smaller than this
		    // selection.
		    if (contour != null)
		    	selectionContour.add(contour);			
		}

		return selectionContour;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
		// Joins with ':' and no trailing separator: items a, b, c give "a:b:c"; an empty selection
		// gives "".
		String s = new String();
		int size = getStuffList().size();
		for(int i = 0; i < size - 1; i++) {
	    	Stuff stuff = (Stuff)getStuffList().get(i);
	    	s = s + stuff + ":";	
		}
		if (!getStuffList().isEmpty())
		    s = s + (Stuff)getStuffList().get(size - 1) ;
			return s;
    }
  
    /**
     * Gets the position of an entity in the selection.
     * 
     * @param o the entity to look for
     * @return the index of the entity
     */
    public int indexOf(Object o)
    {
    	return getStuffList().indexOf(o);
    }

	public List getStuffList() {
		return stuffList;
	}    
    
    /**
     * Unmodifyable list iterator for stuff items in a selection object.
     */
    private static class ReverseIterator implements Iterator {
    	private List list;
    	private int size;
        int cursor;       // index of next element to return

    	public ReverseIterator(List list) {
    	    this.list = list;
    	    size = list.size();
    	    // For an empty list the cursor starts at -1, so hasNext() is false at once.
    	    cursor = size-1;
    	}

    	public boolean hasNext() {
    		return cursor > -1;
    	}

        public Object next() {
            // Only a change of size is detected; replacing an element in place goes unnoticed.
            checkForComodification();
            try {
        		Object next = list.get(cursor);
        		cursor--;
        		return next;
            } catch(IndexOutOfBoundsException e) {
                checkForComodification();
		throw new NoSuchElementException();
            }
        }

        public void remove() {
    		throw new UnsupportedOperationException(
    			"This iterator is just for traversing");
        }

	final void checkForComodification() {
	    if (list.size() != size)
                throw new ConcurrentModificationException();
        }
    }
}
