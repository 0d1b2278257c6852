/*
 * Linear searches over object arrays. contains accepts a null array and null entries, and a null
 * element matches a null entry; indexOf compares using each entry's equals.
 */
package de.fendedor.ipsi.utils;

public class ArrayUtilities {

    public static boolean contains(Object[] list,Object elem) {
        int size = list==null ? 0 : list.length;
        for (int i=0;i<size;i++) {
            Object o = list[i];
            if (o!=null) {
                if (o.equals(elem)) return true;
            }
            else {
                if (elem==null) return true;
            }
        }
        return false;
    }	
	
	public static int indexOf(Object[] list,Object elem) {
		for (int i=0;i<list.length;i++) {
			if (list[i].equals(elem)) return i;
		}
		return -1;
	}
    
}
