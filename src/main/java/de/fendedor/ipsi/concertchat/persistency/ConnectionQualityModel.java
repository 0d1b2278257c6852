/*
 * Holds one integer quality value and sends each ChannelQualityListener a ChannelQualityEvent
 * carrying the new value whenever setQuality changes it. The multicaster built in the constructor
 * casts each registered listener and event to those types.
 */
package de.fendedor.ipsi.concertchat.persistency;

import de.fendedor.ipsi.concertchat.framework.IConnectionQualityModel;
import de.fendedor.ipsi.concertchat.model.ChannelQualityEvent;
import de.fendedor.ipsi.concertchat.model.ChannelQualityListener;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;

/**
 * This class offers basic functionality for IConnectionQualityModel
 * implementations. Listeners are notified whenever the quality changes.
 * 
 */
public class ConnectionQualityModel implements IConnectionQualityModel {

	private AbstractEventMulticaster qualityEventMulticaster;

	public ConnectionQualityModel() {
		qualityEventMulticaster = createQualityEventMulticaster();
	}

	private AbstractEventMulticaster createQualityEventMulticaster() {
		return new AbstractEventMulticaster() {

			protected void notifyListener(final Object listener,
					final EventObject event) {
				((ChannelQualityListener) listener)
						.qualityChanged((ChannelQualityEvent) event);
			}

		};
	}

	/**
	 * Starts at 0, so calling setQuality(0) on a fresh model fires no event.
	 */
	private int currentQuality = 0;

	public void setQuality(final int newQuality) {
		// Equal values are ignored: going from 3 to 3 is silent, while going from 3 to 5 stores 5
		// and fires one event carrying 5.
		if (newQuality != currentQuality) {
			currentQuality = newQuality;
			fireQualityEvent(currentQuality);
		}
	}

	public int getCurrentQuality() {
		return currentQuality;
	}

	/**
	 * Protected so subclasses can announce a value themselves; it does not change currentQuality.
	 */
	protected void fireQualityEvent(final int newQuality) {
		qualityEventMulticaster.fire(new ChannelQualityEvent(this, newQuality));
	}

	public void addChannelQualityListener(
			final ChannelQualityListener listener) {
		qualityEventMulticaster.addListener(listener);
	}

	public void removeChannelQualityListener(
			final ChannelQualityListener listener) {
		qualityEventMulticaster.removeListener(listener);
	}

}
