package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;

import java.util.Iterator;

public interface ITargetViewModel extends IViewModel
{
    /** Return the target document (i.e. the document marked by the TargetViewModel). */
	IReferenceableDocument getTargetDocument();
	
	/**
	 * Iterators over MarkerInfo entries. MultiSelectionModel clears user markers through this
	 * iterator's remove, so it must support removal.
	 */
	Iterator getUserMarkerInfos();
	/**
	 * ReferenceFactory uses this when a reference is created without a marker.
	 */
	IMarker createEmptyMarker();
	Iterator getTargetMarkerInfos();
	
	void addUserMarker(IMarker marker, IMarkerProperties markerProperties);
	void addTargetMarker(IMarker marker, IMarkerProperties markerProperties); 

	void removeUserMarker(IMarker marker);
	void removeTargetMarker(IMarker marker);

	/* It might be the case that UI components (e.g. a document container)
	 * do not allow/require the user to interact with the underlying document.
	 * 
	 * This is used by the docviewer and editor. */
	boolean isMarkable();
	boolean isReferenceable();
	
	void addReferenceableViewListener(TargetViewListener listener);
	void removeReferenceableViewListener(TargetViewListener listener);
	
	public String getDescription();
	public void setDescription(String newDescription);
	
	boolean hasTargetMarkers();
	boolean hasUserMarkers();

}
