/*
 * Turns a failure during message handling into a BugReport made of strings.
 */
package de.fraunhofer.ipsi.agilo.common.debug;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;
import de.fraunhofer.ipsi.agilo.common.message.IMessageListener;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Builds bug reports.
 */
public final class BugReportFactory {

	private BugReportFactory() {
	}

	/**
	 * @param listener the listener that failed; may be null
	 */
	public static BugReport createFromMessage(final Thread thread, final IMessage message,
			final IMessageListener listener, final Throwable t)
	{
		final StringWriter trace = new StringWriter();
		t.printStackTrace(new PrintWriter(trace));
		// String.valueOf turns a null message or listener into "null". The thread and the
		// throwable must not be null, since both are dereferenced.
		return new BugReport(thread.getName(), String.valueOf(message), String.valueOf(listener), trace.toString());
	}
}
