/*
 * Holds one timeline entry: an arbitrary payload, its place in the global order, a timestamp, and
 * the client timeline it belongs to, which is set after construction.
 */
package de.fendedor.ipsi.concertchat.timeline;

public class TimelineEvent {
	
	private IClientTimeline clientTimeline;
	private Object event;
	/**
	 * Sole key for sorting and searching events.
	 */
	private int globalIndex;
	private long timeStamp;

	public IClientTimeline getClientTimeline() {
		return clientTimeline;
	}

	public void setClientTimeline(IClientTimeline clientTimeline) {
		this.clientTimeline = clientTimeline;
	}
	
	public TimelineEvent(Object event, int globalIndex, long timeStamp) {
		this.event = event;
		this.globalIndex = globalIndex;
		this.timeStamp = timeStamp;
	}
	
	public Object getEvent() {
		return event;
	}
	
	public int getGlobalIndex() {
		return globalIndex;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}

}
