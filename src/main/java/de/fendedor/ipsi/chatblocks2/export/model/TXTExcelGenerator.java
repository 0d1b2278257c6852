/*
 * Formats each chat message as one semicolon-separated row of title (only when set), prefixed ID,
 * type, login, nickname, time, text and references, with every field followed by ";" and the row
 * closed by the line separator. TXTSPSSGenerator reuses this row layout with other prefixes and
 * field formats.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

public class TXTExcelGenerator extends TXTGenerator {

	protected static final String COLUMN_SEPARATOR = ";";

	private String idPrefix;

	public TXTExcelGenerator() {
		this("Referenz (intern):", "Referenz (extern):", "ID = ");
	}

	public TXTExcelGenerator(String internalRefPrefix, String externalRefPrefix, String idPrefix) {
		super(internalRefPrefix, externalRefPrefix);
		this.idPrefix = idPrefix;
	}

	protected String getHeader() {
		return "";
	}

	protected String createMessageDescription(String messageID, String messageType, String author, String nickName,
			String creationTime, String messageText, String referenceDescription) {
		StringBuffer txt_buf = new StringBuffer();
		// The title column is added only when a title is set, so rows of an untitled export start
		// with the ID column instead.
		if (getTitle() != null) {
			txt_buf.append(getTitle()).append(COLUMN_SEPARATOR);
		}
		txt_buf.append(this.idPrefix).append(messageID).append(COLUMN_SEPARATOR);
		txt_buf.append(messageType).append(COLUMN_SEPARATOR);
		txt_buf.append(author).append(COLUMN_SEPARATOR);
		txt_buf.append(nickName).append(COLUMN_SEPARATOR);
		txt_buf.append(creationTime).append(COLUMN_SEPARATOR);
		txt_buf.append(messageText).append(COLUMN_SEPARATOR);
		txt_buf.append(referenceDescription).append(COLUMN_SEPARATOR);
		txt_buf.append(LINE_SEPARATOR);
		return txt_buf.toString();
	}

	protected String getInterReferenceSeparator() {
		// Ends the current row and writes six empty fields, so each further reference of the same
		// message starts on a new row after the slots of the ID through text columns.
		return LINE_SEPARATOR + COLUMN_SEPARATOR + COLUMN_SEPARATOR + COLUMN_SEPARATOR + COLUMN_SEPARATOR + COLUMN_SEPARATOR
				+ COLUMN_SEPARATOR;
	}
}
