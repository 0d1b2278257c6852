package de.fendedor.ipsi.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Vector;

public class CollectionUtilities {
    
    private CollectionUtilities() {}
    
    /**
     * True if c1.contains holds for some element of c2. False for an empty c2.
     */
    public static boolean containsAny(Collection c1,Collection c2) {
        Iterator i = c2.iterator();
         while (i.hasNext()) {
             if (c1.contains(i.next())) return true;
         }
         return false;
    }

    /**
     * optionally add objects from toBeAdded to c if they are instances of cl 
     * or include objects that are subtypes. Without subtypes, cl is compared via getName() and 
     * does not test for inheritance. 
     * @param c not null
     * @param toBeAdded not null
     * @param cl not null
     * @param withSubClasses use isInstance or equal class names
     */
    public static void addAll(Collection c, Collection toBeAdded, Class cl, boolean withSubClasses) {
        if (c == null || toBeAdded == null || cl==null) throw new IllegalArgumentException("All parameters need to be non-null");
        
        if (withSubClasses) addWithSubtypes(c, toBeAdded, cl);
        else addWithoutSubtypes(c, toBeAdded, cl);        
    }

    private static void addWithSubtypes(Collection c, Collection toBeAdded, Class cl) {
        Object someObject;
        for (Iterator objectIterator = toBeAdded.iterator(); objectIterator.hasNext();) {
            someObject = objectIterator.next();
            if (cl.isInstance(someObject)) {
                c.add(someObject);
            }
        }         
    }

    /**
     * Matches the exact class name, so subclass instances are skipped, and same-named classes from
     * different class loaders match. Elements must be non-null, since getClass is called on them.
     */
    private static void addWithoutSubtypes(Collection c, Collection toBeAdded, Class cl) {
        Object someObject;
        for (Iterator objectIterator = toBeAdded.iterator(); objectIterator.hasNext();) {
            someObject = objectIterator.next();
            if (cl.getName().equals(someObject.getClass().getName())) {
                c.add(someObject);
            }
        }         
    }

    /**
     * Unify the two collections. Changes c but not toBeAdded. 
     * @param c
     * @param toBeAdded
     */
    public static void union(Collection c, Collection toBeAdded) {
        // Checks c.contains before each add, so elements already in c, and repeats within
        // toBeAdded, are added at most once.
        for (Iterator i = toBeAdded.iterator(); i.hasNext();) {
            Object o = i.next();
            if (!c.contains(o)) c.add(o);
        }
    }
    
    /**
     * Wraps around, so the successor of the last element is the first. Uses the first element
     * equal to e. Throws NoSuchElementException when e is absent.
     */
    public static final Object successor(Vector v, Object e) throws NoSuchElementException {
        int i = v.indexOf(e);
        if (i == -1) throw new NoSuchElementException();
        
        int next = i + 1;
        if (next == v.size()) {
            next = 0;
        }
        return v.elementAt(next);
    }

    /**
     * Fisher-Yates shuffle in place: each position i, from the end, swaps with a random j in [0,
     * i]. Returns the same Vector.
     */
    public static final Vector randomizeOrder(Vector v) {
        Random r = new Random();
        Object help;
        for (int i = v.size() - 1; i > 0; i--) {
            int j = r.nextInt(i + 1);
            if (j != i) {
                help = v.elementAt(j);
                v.setElementAt(v.elementAt(i), j);
                v.setElementAt(help, i);
            }
        }
        return v;
    }
}
