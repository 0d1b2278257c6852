/*
 * Empty marker tagged with a version; equality and hashCode use the version alone, so any two
 * instances with the same version are equal and hash to that number.
 */
package de.fendedor.ipsi.chatblocks2.materialview.mutable;

import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;

public class VersionedEmptyMarker extends EmptyMarker implements IVersionedMarker { 
	private int version; 
	public VersionedEmptyMarker(int version) { 
		super(); 
		this.version = version; 
	} 
	
	public int getVersion() { 
		return version; 
	} 
	
	/**
	 * instanceof also admits subclass instances, which then compare by version too.
	 */
	public boolean equals(Object obj) { 
		if(!(obj instanceof VersionedEmptyMarker)) 
			return false; 
		
		VersionedEmptyMarker marker = (VersionedEmptyMarker) obj; 
		return version == marker.version; 
	} 
	
	public int hashCode() { 
		return version; 
	} 
}
