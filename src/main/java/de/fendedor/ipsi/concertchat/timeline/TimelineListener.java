/*
 * Callback for an event being added to a timeline.
 */
package de.fendedor.ipsi.concertchat.timeline;

public interface TimelineListener {
	public void timelineEventAdded(TimelineEvent event);
}
