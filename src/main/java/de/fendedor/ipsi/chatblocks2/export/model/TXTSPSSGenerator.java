/*
 * Reuses the semicolon row layout with empty title-free prefixes, so the ID column holds the bare
 * index. References stay on one row joined by "%". Times become epoch milliseconds, and message
 * text is trimmed with CRLF breaks replaced.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

import java.util.Date;

public class TXTSPSSGenerator extends TXTExcelGenerator {

	public TXTSPSSGenerator() {
		super("", "", "");
	}

	protected String getInterReferenceSeparator() {
		return "%";
	}

	/** Returns the specified time as milliseconds since the epoch. */
	protected String getCreationTime(Date time) {
		return Long.toString(time.getTime());
	}

	protected String getMessageText(IChatMessage message) {
		String messageText = message.getMessageText().trim();
		messageText = removeLineBreaks(messageText);
		return messageText;
	}
}
