package de.fendedor.ipsi.concertchat.timeline;

/**
 * Once a global timeline is attached, only that model moves this timeline's value, and the public
 * range setters throw.
 */
public class DefaultClientTimeline extends AbstractTimeline implements IClientTimeline {

	private GlobalTimelineModel globalTimeline;

	public DefaultClientTimeline(GlobalTimelineModel globalTimelineModel) {
		this.globalTimeline = globalTimelineModel;
		if(globalTimeline!=null) {
			globalTimeline.registerClientTimeline(this);
		}
	}

	public void timelineEventAdded(TimelineEvent event) {
		// Tags the event so the global model can mirror it back into this timeline through add().
		event.setClientTimeline(this);
		if(globalTimeline!=null) {
			// the global timeline sets our value back via gotoGlobalVersion(); an event stored
			// already is dropped there
			if(!contains(event))
				super.setMaximum(getMaximum()+1);
			globalTimeline.timelineEventAdded(event);
		} else {
			super.timelineEventAdded(event);
		}
	}

	public void setMaximum(int newMaximum) {
		if(globalTimeline!=null)
			throw new UnsupportedOperationException("Must not be called from outside DefaultClientTimeline!");
		super.setMaximum(newMaximum);
	}

	public void setMinimum(int newMinimum) {
		if(globalTimeline!=null)
			throw new UnsupportedOperationException("Must not be called from outside DefaultClientTimeline!");
		super.setMinimum(newMinimum);
	}

	/**
	 * If a global timeline is registered the request is forwarded to it,
	 * otherwise the value is set directly.
	 */
	public void setValue(int newValue) {
		if(globalTimeline != null)
			globalTimeline.gotoClientVersion(this, newValue);
		else 
			super.setValue(newValue);
	}

	public void setValueIsAdjusting(boolean isAdjusting) {
		if(globalTimeline!=null)
			throw new UnsupportedOperationException("Must not be called from outside DefaultClientTimeline!");
		super.setValueIsAdjusting(isAdjusting);
	}

	/**
	 * With a global timeline, currentEvent here is not updated, and the global model owns the
	 * current event.
	 */
	protected void updateCurrentEvent() {
		// don't use currentEvent maintained by us but only the global one.
		if(globalTimeline == null)
			super.updateCurrentEvent();
	}

	public void gotoGlobalVersion(int globalIndex) {
		// Example: local events with global indexes [0, 4, 7] and next global index 5 give 2, so
		// event 4 is current.
		int version = getLocalIndexForGlobalIndex(globalIndex);
		// super.setValue() avoids this class's setValue(), which would forward back to the global
		// model.
		super.setValue(version);
	}

}
