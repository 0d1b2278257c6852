/*
 * A message that carries a BugReport fixed at construction; the report is added to the inherited
 * string form after the connection ID part.
 */
package de.fraunhofer.ipsi.agilo.common.debug;

import de.fraunhofer.ipsi.agilo.common.message.AbstractMessage;

/**
 * Sends a bug report to the server.
 */
public class SubmitBugReportMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	private final BugReport report;

	public SubmitBugReportMessage(final BugReport report) {
		this.report = report;
	}

	public String toString() {
		return super.toString() + " " + report;
	}
}
