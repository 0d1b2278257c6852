package de.fendedor.ipsi.utils;

import java.util.Date;

/**
 * Handle function like current date and current time because an offset should be possible.
 * 
 */
public class Time {

	/** The offset of the current time system to the reference time system */
	private static long timeOffset = 0;

	/**
	 * @return Returns the timeOffset.
	 */
	public static long getTimeOffset() {
		return timeOffset;
	}

	/**
	 * @param timeOffset The timeOffset to set.
	 */
	public static void setTimeOffset(long timeOffset) {
		// The offset is process-wide and applies to all later currentTimeMillis and newDate calls.
		Time.timeOffset = timeOffset;
	}

	/**
	 * @return Current time in milliseconds in the reference time system.
	 *
	 * @see Date#getTime()
	 */
	public static long currentTimeMillis() {
		// The offset is in milliseconds, e.g. a local clock of 1000 with an offset of -200 gives
		// 800.
		return System.currentTimeMillis() + timeOffset;
	}

	/**
	 * @return Current Date in the reference time system.
	 *
	 * @see Date#getTime()
	 */
	public static Date newDate() {
		return new Date(currentTimeMillis());
	}
}
