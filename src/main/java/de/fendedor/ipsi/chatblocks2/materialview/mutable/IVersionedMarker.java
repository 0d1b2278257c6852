/*
 * Marker that carries the document version it refers to.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.model.IMarker;

public interface IVersionedMarker extends IMarker { 
	public int getVersion(); 
}
