/*
 * Immutable pair of a message type and a count, serializable so that it can be carried inside a
 * HistoryAnswer.
 */
package de.fendedor.ipsi.concertchat.persistency;

import java.io.Serializable;

/**
 * The number of stored messages of one type in a channel's history.
 * 
 */
public class HistorySize implements Serializable {
	private String type;

	private int size;

	public HistorySize(final String type, final int size) {
		this.type = type;
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public int getSize() {
		return size;
	}
}
