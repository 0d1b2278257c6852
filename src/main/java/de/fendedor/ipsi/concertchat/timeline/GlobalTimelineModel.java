/*
 * Merges the events of all registered client timelines into one timeline ordered by global index,
 * also storing each event in its own client timeline; moving the global position moves every
 * registered client to match.
 */
package de.fendedor.ipsi.concertchat.timeline;

import java.util.ArrayList;

public class GlobalTimelineModel extends AbstractTimeline {
	
	private ArrayList timelines = new ArrayList();
	
	public void registerClientTimeline(IClientTimeline clientTimeline) {
		timelines.add(clientTimeline);
	}
	
	public void timelineEventAdded(TimelineEvent event) {
		// mirror event to client timeline
		event.getClientTimeline().add(event);
		// is passed up to client timelines
		super.timelineEventAdded(event);
	}

	public void gotoGlobalVersion(int version) {
		throw new UnsupportedOperationException("Not needed in GlobalTimeLine");
	}
	
	public void gotoClientVersion(IClientTimeline clientTimeline, int clientIndex) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	protected void updateCurrentEvent() {
		super.updateCurrentEvent();
		int nextGlobalIndex = getNextGlobalIndex();
		
		// Example: at an event with global index 4, each client seeks global index 5 and lands
		// just past its own events with lower indices.
		for (int i = 0; i < timelines.size(); i++) {
			IClientTimeline timeline = (IClientTimeline) timelines.get(i);
			timeline.gotoGlobalVersion(nextGlobalIndex);
		}
	}	

}
