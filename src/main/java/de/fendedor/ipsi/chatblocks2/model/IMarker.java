package de.fendedor.ipsi.chatblocks2.model;

import java.io.Serializable;

/**
 * Marker are used to mark references. Most implementations of this interface
 * will be used to mark a text segment in a <tt>JTextPane</tt>. This marker
 * contains all necessary information about the marked segment to be able to
 * store it persistent and exactly retrieve it.
 */
public interface IMarker extends Serializable {

	/**
	 * A marker is empty if it does not mark any segment.
	 */
	public boolean isEmpty();
	
}
