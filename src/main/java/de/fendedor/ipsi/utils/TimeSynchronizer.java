package de.fendedor.ipsi.utils;

import javax.swing.SwingUtilities;

/** 
 * An interface for classes that are to be notified of the local clock's offset to a reference clock.
 *
 * @see Time
 */
public abstract class TimeSynchronizer {
	/**
	 * This value means something only once offsetKnown is true; until then it stays 0.
	 */
	long offset = 0;
	boolean offsetKnown = false;
	boolean repeatedRequests = false;
	
	/**
	 * @return Returns the offset to the reference time system.
	 */
	public long getOffset() {
		return offset;
	}
	
	/**
	 * called when an answer for a time query is available
	 * this.offset ist set and offsetReceived is called
	 * 
	 * @param offset the offset for the currently received system time
	 */
	protected void answerReceived(long offset) {
		// The offset is marked known before listeners are notified, so a doTimeRequest(true) made
		// from inside offsetReceived reuses this value.
		offsetKnown = true;
		this.offset = offset;
		offsetReceived(offset);
	}
	
	/**
	 * tries to get current system time from external program
	 * if successfull, then answerReceived() is called
	 */
	abstract public void doTimeRequest();
	
	/**
	 * tries to get current system time from external program
	 * if successfull, then answerReceived() is called
	 * @param reuseOffset specifies if old offset value should be used (if existing)
	 */
	public void doTimeRequest(boolean reuseOffset) {
		// When an offset is cached, no new request is made and the listener is notified later on
		// the Swing event thread, never from inside this call.
		if(reuseOffset && offsetKnown)
			SwingUtilities.invokeLater(new OffsetNotify(this));
		else
			doTimeRequest();
	}
	

	
	/** Inform this class about a new offset.
	 * @param offset The offset.
	 */
	abstract public void offsetReceived(long offset);

	private static class OffsetNotify implements Runnable {
		TimeSynchronizer timeListener;
		public OffsetNotify(TimeSynchronizer listener) {
			timeListener = listener;
 		}
		public void run() {
			// Reads the offset when it runs, not when it was queued, so a newer answer that
			// arrives in between is the one delivered.
			timeListener.offsetReceived(timeListener.offset);
		}
	}
}
