package de.fendedor.ipsi.chatblocks2.referencing.marker;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A collection of {@link de.fendedor.ipsi.chatblocks2.referencing.marker.MarkerInfo}
 * objects managed by
 * a {@link de.fendedor.ipsi.chatblocks2.referencing.DefaultTargetViewModel}. Allows
 * <code>MarkerInfo</code>s to be added and managed and iterated by a
 * <code>Renderer</code> to redraw all the available markers. Adding or
 * removing a <code>MarkerInfo</code> fires an event via the event source to
 * notify about these modifications.
 */
public class MarkerList {

	private String eventType;

	private DefaultTargetViewModel eventSource;

	/**
	 * Kept sorted by ascending marker layer, and in insertion order within a layer.
	 */
	private ArrayList delegate;

	/**
	 * Creates a new, empty MarkerInfoList.
	 */
	public MarkerList(String eventType, DefaultTargetViewModel eventSource) {
		delegate = new ArrayList();
		this.eventType = eventType;
		this.eventSource = eventSource;
	}


	public synchronized void addMarker(MarkerInfo markerInfo) {

		int layerIndex = markerInfo.getProperties().getProperties()
				.getMarkerLayer();

		// Inserts after every entry whose layer is less than or equal to the new one. For example,
		// layers [1,2,2,3] plus a new 2 gives position 3.
		int position = getPosition(layerIndex);

		delegate.add(position, markerInfo);

		// Report the fact that a new MarkerInfo has been added to this list.
		eventSource.fire(eventType, true, markerInfo);
	}


	public Iterator iterator() {
		return new MarkerListIterator();
	}


	public boolean isEmpty() {
		return delegate.isEmpty();
	}


	private class MarkerListIterator implements Iterator {

		private Iterator delegatesIterator;
		private MarkerInfo lastMarkerInfo = null;


		public MarkerListIterator() {
			delegatesIterator = delegate.iterator();
		}


		public void remove() {
			// The event carries the element returned by the last next(). Calling remove without
			// next throws from the underlying iterator.
			delegatesIterator.remove();
			eventSource.fire(eventType, false, lastMarkerInfo);
			lastMarkerInfo = null;
		}


		public boolean hasNext() {
			return delegatesIterator.hasNext();
		}


		public Object next() {
			lastMarkerInfo = (MarkerInfo) delegatesIterator.next();
			return lastMarkerInfo;
		}
	}


	private int getPosition(int layerIndex) {
		int result = 0;
		while (result < delegate.size()) {
			int currentLayerIndex = ((MarkerInfo) delegate.get(result))
					.getProperties().getProperties().getMarkerLayer();
			if (currentLayerIndex > layerIndex) {
				break;
			}
			result++;
		}
		return result;
	}


	/**
	 * Removes specified <code>marker</code> from the list of markers.
	 * @param marker The marker to remove.
	 * @return The removed marker info (if found) or <code>null</code> if not
	 * found.
	 */
	public synchronized MarkerInfo removeMarker(IMarker marker) {
		for (int i=0; i<delegate.size(); i++) {
			MarkerInfo markerInfo = (MarkerInfo)delegate.get(i);
			// Compares by identity, not equals, and removes only the first match.
			if (markerInfo.getMarker() == marker) {
				return remove(i);
			}
		}
		return null;
	}
	
	
	private MarkerInfo remove(int index) {
		MarkerInfo markerInfo = (MarkerInfo) delegate.remove(index);
		eventSource.fire(eventType, false, markerInfo);
		return markerInfo;

	}
	
}
