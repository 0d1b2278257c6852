/*
 * Serializable record of a failure, holding all parts as strings so it can travel without the
 * original objects.
 */
package de.fraunhofer.ipsi.agilo.common.debug;

import java.io.Serializable;

/**
 * Describes a failure on the client: thread, message, listener and stack trace, as text.
 */
public class BugReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String threadName;

	private final String message;

	private final String listener;

	private final String stackTrace;

	public BugReport(final String threadName, final String message, final String listener, final String stackTrace) {
		this.threadName = threadName;
		this.message = message;
		this.listener = listener;
		this.stackTrace = stackTrace;
	}

	/**
	 * Leaves the stack trace out to keep the text short; it stays available in the field.
	 */
	public String toString() {
		return "BugReport[thread=" + threadName + ", message=" + message + ", listener=" + listener + "]";
	}
}
