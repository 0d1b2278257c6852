package de.fendedor.ipsi.concertchat.timeline;

import javax.swing.BoundedRangeModel;

/**
 * Client timeline that a GlobalTimelineModel mirrors events into and keeps in step.
 */
public interface IClientTimeline extends BoundedRangeModel {
	/**
	 * the globalIndex is the index of the next event in the global timeline!
	 */
	void gotoGlobalVersion(int globalIndex);
	void add(TimelineEvent event);
}
