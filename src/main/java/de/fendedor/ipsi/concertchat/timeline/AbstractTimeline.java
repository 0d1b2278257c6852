package de.fendedor.ipsi.concertchat.timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultBoundedRangeModel;

/**
 * Bounded range model whose value counts applied events. Value 0 is the state before any event,
 * and value n means the n-th event in global-index order is current. The maximum is the number of
 * events.
 */
public abstract class AbstractTimeline extends DefaultBoundedRangeModel implements IClientTimeline {
	
	private OrderedEventsList eventsList = null;
	private TimelineEvent currentEvent;
	
	public AbstractTimeline() {
		// Value, extent, minimum and maximum all start at 0, so an empty timeline is already at
		// its latest state (value == maximum).
		super(0,0,0,0);
		eventsList = new OrderedEventsList();
	}
	
	protected int getNextGlobalIndex() {
		// This is 0 while value is 0, because there is no current event yet.
		return currentEvent != null ? currentEvent.getGlobalIndex() + 1 : 0;
	}
	
	public long getCurrentTimestamp() {
		// Only valid while value is above 0. At value 0, currentEvent is null.
		return currentEvent.getTimeStamp();
	}

	public void timelineEventAdded(TimelineEvent event) {
		int currentValue = getValue();
		// Example: with value 3 and maximum 3, a new event raises the maximum to 4 and the value
		// follows to 4.
		boolean keepCurrent = currentValue == getMaximum();
		int oldSize = eventsList.size();
		eventsList.add(event);

		// The maximum must track the list size so that every value from 1 to the maximum maps to a
		// stored event.
		super.setMaximum(eventsList.size());
		
		// stay at the latest event if we are there already, or keep pointing at the current event if the new one was inserted before it
		if(eventsList.size() > oldSize && (keepCurrent || currentEvent != null && event.getGlobalIndex() < currentEvent.getGlobalIndex()))
			super.setValue(currentValue + 1);
	}
	
	public int getLocalIndexForGlobalIndex(int globalIndex) {
		return eventsList.getLocalIndexForGlobalIndex(globalIndex);
	}
	
	protected boolean contains(TimelineEvent event) {
		return eventsList.getIndexOf(event) >= 0;
	}
	
	public void add(TimelineEvent event) {
		// Stores the event without touching the range, so value and maximum stay as they are.
		eventsList.add(event);
	}
	
	/**
	 * The range setters of DefaultBoundedRangeModel route through here. Clamping of the value by a
	 * new maximum therefore also refreshes the current event.
	 */
	public void setRangeProperties(int newValue, int newExtent, int newMin, int newMax, boolean adjusting) {
		int currentValue = getValue();
		super.setRangeProperties(newValue, newExtent, newMin, newMax, adjusting);
        // value has actually changed
        if(currentValue != getValue())
        	updateCurrentEvent();
	}
	
	protected void updateCurrentEvent() {
		int currentValue = getValue();  // 0 indicates "inital state"; 1 "state after first event" ...
        if(currentValue == 0)   // initial state; not "inside the event model"!
        	currentEvent = null;
        else
        	currentEvent = getEventAt(currentValue);
	}
	
	public TimelineEvent getEventAt(int currentValue) {
		// Values are 1-based and list positions are 0-based. Value 1 maps to element 0.
		return eventsList.getEventAt(currentValue-1);
	}

	/**
	 * Will always throw exception.
	 * @throws UnsupportedOperationException
	 */
	public void setExtent(int newExtent) {
		throw new UnsupportedOperationException("Must not be called from outside DefaultClientTimeline!");
	}

	/**
	 * Container class for events of this timeline.
	 * Events are held ordered by global index.
	 */
	private static class OrderedEventsList {
		
		/**
		 * Orders events ascending by global index and nothing else.
		 */
		private static Comparator TIMELINE_EVENT_COMPARATOR = new Comparator() {
			public int compare(Object o1, Object o2) {
				if(o1==null || o2==null) return -1;
				return ((TimelineEvent)o1).getGlobalIndex() - ((TimelineEvent)o2).getGlobalIndex();
			}		
		};
		
		private ArrayList delegate = new ArrayList(100);
		
		public OrderedEventsList() {
		}
		
		public TimelineEvent getEventAt(int index) {
			return (TimelineEvent) delegate.get(index);
		}
		
		public void add(TimelineEvent event) {
			// An event whose global index is already stored is found (index >= 0), so
			// insertionPoint is negative and the event is dropped. Example: not found, with
			// binarySearch returning -3, gives insertionPoint 2.
			int index = getIndexOf(event);
			// negative index indicates we would have to insert the element but remain in ascending order.
			int insertionPoint = -index - 1;
			if(insertionPoint >= 0) {
				delegate.add(insertionPoint, event);
			}
		}
		
		/**
		 * @return the index of the element or -(index) - 1 to indicate insertion point.
		 */
		public int getIndexOf(TimelineEvent event) {
			return Collections.binarySearch(delegate, event, TIMELINE_EVENT_COMPARATOR);
		}
		
		/**
		 * returns the position where the event with the given global index appears in this list.
		 * If there is no such event it returns the position of the next newer event in this list.
		 */
		public int getLocalIndexForGlobalIndex(int globalIndex) {
			// The probe only needs a global index, because the comparator reads nothing else.
			int index = getIndexOf(new TimelineEvent(null, globalIndex, 0));
			if(index < 0) {
				// Example: stored global indexes [2, 5] and a search for 3 give -2, so 1. A search
				// past the last event yields size().
				index = Math.max(-index - 1, 0);
			}
			return index;
		}
		
		public int size() {
			return delegate.size();
		}
		
	}

}
