/*
 * Writes each message as a block of labelled lines (ID, author, nickname, type, time, text,
 * references), then a blank line and a dashed rule. The export starts with four empty lines. Each
 * reference goes on its own line under the references label.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

public class TXTNormalGenerator extends TXTGenerator {

	public TXTNormalGenerator() {
		super("Referenz(intern):", "Referenz(extern):");
	}

	protected String getHeader() {
		StringBuffer intro = new StringBuffer();
		intro.append(LINE_SEPARATOR + LINE_SEPARATOR);
		intro.append(LINE_SEPARATOR + LINE_SEPARATOR);
		return intro.toString();
	}

	protected String createMessageDescription(String messageID, String messageType, String author, String nickName,
			String creationTime, String messageText, String referenceDescription) {
		StringBuffer txt_buf = new StringBuffer();
		txt_buf.append("ID-->").append(messageID).append(LINE_SEPARATOR);
		txt_buf.append("<--AUTHOR------>").append(author).append(LINE_SEPARATOR);
		txt_buf.append("<--NICKNAME---->").append(nickName).append(LINE_SEPARATOR);
		txt_buf.append("<--TYPE-------->").append(messageType).append(LINE_SEPARATOR);
		txt_buf.append("<--CREATED ON-->").append(creationTime).append(LINE_SEPARATOR);

		txt_buf.append("<--MESSAGE----->").append(messageText).append(LINE_SEPARATOR);
		txt_buf.append("<--REFERENCES-->").append(LINE_SEPARATOR);
		// This is empty for messages without references, which leaves the label followed by blank
		// lines only.
		txt_buf.append(referenceDescription);
		txt_buf.append(LINE_SEPARATOR);
		txt_buf.append(LINE_SEPARATOR);
		txt_buf.append("------------------------------------------");
		txt_buf.append(LINE_SEPARATOR);
		return txt_buf.toString();
	}

	protected String getInterReferenceSeparator() {
		return LINE_SEPARATOR;
	}

}
