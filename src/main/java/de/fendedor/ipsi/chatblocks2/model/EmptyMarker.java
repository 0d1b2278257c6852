/*
 * A marker that always reports empty, with every instance equal to every other and one shared
 * instance in EMPTY_MARKER.
 */
package de.fendedor.ipsi.chatblocks2.model;

import java.io.Serializable;

/**
 * An empty marker implementation.
 */
public class EmptyMarker implements IMarker, Serializable {

	public static final EmptyMarker EMPTY_MARKER = new EmptyMarker();

	private static final long serialVersionUID = 3487217940589840792L;

	public boolean isEmpty() {
		return true;
	}

	public boolean equals(Object o_p) {
		return (o_p instanceof EmptyMarker);
	}

	/**
	 * All instances hash alike, to Boolean.TRUE's hash 1231.
	 */
	public int hashCode() {
		return new Boolean(isEmpty()).hashCode();
	}

//end of class
}
