/*
 * Keeps the view state of a target document: two marker lists, one for user markers and one for
 * target markers, along with markable, referenceable and description settings. Markers are added
 * as MarkerInfo pairs of marker and properties, and are removed by the marker alone. Listeners
 * registered through addReferenceableViewListener are notified by fire, which wraps the marker
 * type, the add or remove flag and the MarkerInfo in a TargetViewEvent. setTargetDocument links
 * the document back to this model, and toString returns the description.
 */
package de.fendedor.ipsi.chatblocks2.referencing;

import de.fendedor.ipsi.chatblocks2.model.EmptyMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.marker.IMarkerProperties;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo;
import de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerList;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;
import java.util.Iterator;

public class DefaultTargetViewModel extends DefaultViewModel implements ITargetViewModel
{	public static final String USER_MARKER = "userMarker";
	public static final String TARGET_MARKER = "targetMarker";

	/** If the target document is <code>null</code> it means that this view model 
	 * 	is "referencing nothing". It is nevertheless useful since it can hold a user location marked by a user marker. */
	private IReferenceableDocument targetDocument=null;

	/**
	 * MultiSelectionModel empties this list through getUserMarkerInfos whenever this model is
	 * deselected, or when it is selected again in single selection mode.
	 */
	private MarkerList userMarkers = new MarkerList(USER_MARKER,this);
	private MarkerList targetMarkers = new MarkerList(TARGET_MARKER,this);

	/**
	 * Casts each listener to TargetViewListener and each event to TargetViewEvent, so only those
	 * types may be registered or fired through it.
	 */
	private AbstractEventMulticaster markerChangeEventMulticaster = new AbstractEventMulticaster() {
		protected void notifyListener(Object listener, EventObject event) {
			((TargetViewListener)listener).targetViewChanged((TargetViewEvent)event);
		}
	};
	
	/**
	 * This model is the event source, markerType is USER_MARKER or TARGET_MARKER, and addEvent
	 * tells whether markerInfo was added or removed.
	 */
	public void fire(String markerType, boolean addEvent, MarkerInfo markerInfo) {
		TargetViewEvent event = new TargetViewEvent(this,markerType,addEvent,markerInfo);
		markerChangeEventMulticaster.fire(event);
	}
	
	/**
	 * Wraps the marker and its properties in a new MarkerInfo before adding it to the user list.
	 */
	public void addUserMarker(IMarker marker, IMarkerProperties properties) {
		MarkerInfo markerInfo = new MarkerInfo(marker,properties);
		userMarkers.addMarker(markerInfo);
	}
	public void removeUserMarker(IMarker marker) {
		userMarkers.removeMarker(marker);
	}
	
	public void removeTargetMarker(IMarker marker) {
		targetMarkers.removeMarker(marker);
	}
	
	public Iterator getUserMarkerInfos() {
		return userMarkers.iterator();
	}
	/**
	 * Returns a fresh EmptyMarker on each call; ReferenceFactory uses it when a reference has no
	 * marker of its own.
	 */
	public IMarker createEmptyMarker() {
		return new EmptyMarker();
	}


	public Iterator getTargetMarkerInfos() {
		return targetMarkers.iterator();
	}

    /** Return the target document (i.e. the document marked by the TargetViewModel). */
	public IReferenceableDocument getTargetDocument() {
		return targetDocument;
	}

	/**
	 * A null document leaves the model referencing nothing and skips the back-link;
	 * ReferenceFactory then creates no references for this model.
	 */
	public void setTargetDocument(IReferenceableDocument referenceableDoc) {
		targetDocument = referenceableDoc;
		if (targetDocument!=null)
			targetDocument.setReferenceableDocViewModel(this);
	}
	public void addTargetMarker(IMarker marker, IMarkerProperties markerProperties) {
		MarkerInfo markerInfo = new MarkerInfo(marker,markerProperties);
		targetMarkers.addMarker(markerInfo);
	}
	
	public boolean hasTargetMarkers() {
		return !targetMarkers.isEmpty();
	}
	
	public boolean hasUserMarkers() {
		return !userMarkers.isEmpty();
	}

	/**
	 * Both flags default to true; ReferenceFactory skips any model whose isReferenceable returns
	 * false.
	 */
	private boolean markable=true;
	private boolean referenceable=true;
	
	public boolean isMarkable() {
		return markable;
	}
	public boolean isReferenceable(){
		return referenceable;
	}
	
	public void setMarkable(boolean newMarkable) {
		markable = newMarkable;
	}	
	public void setReferenceable(boolean newReferenceable){
		referenceable = newReferenceable;
	}	
	
	public void addReferenceableViewListener(TargetViewListener listener) {
		markerChangeEventMulticaster.addListener(listener);
	}
	public void removeReferenceableViewListener(TargetViewListener listener) {
		markerChangeEventMulticaster.removeListener(listener);
	}	

	
	/* Document description
	 *===========================*/

	protected static final String EMPTY_DESCRIPTION = "Material"; //$NON-NLS-1$
	/**
	 * Holds EMPTY_DESCRIPTION until setDescription is called, and it is also this model's string
	 * form through toString.
	 */
	private String documentDescription = EMPTY_DESCRIPTION;
	
	public String getDescription() {
		return documentDescription;
	}

	public void setDescription(String newDescription) {
		documentDescription = newDescription;
	}
	
	public String toString() {
		return getDescription();
	}

}
