/*
 * Marks a document position by an integer offset and a separately set empty flag. Equality and
 * hashing use both values, and a static helper gives the log text for a marker with no data.
 */
package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.utils.SystemProperties;

public class DefaultMarker implements IMarker {

	static final long serialVersionUID = 343343588123693250L;

	private boolean empty;

	private int offset = 0;

	public DefaultMarker() {
		this(0);
	}
	
	public DefaultMarker(int offset_p) {
		// A new marker counts as empty whatever its offset until setEmpty(false) is called.
		empty = true;
		setOffset(offset_p);
	}

	public void setEmpty(boolean empty_p) {
		empty = empty_p;
	}
	
	public boolean isEmpty() {
		return empty;
	}
	
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset_p) {
		this.offset = offset_p;
	}

	/**
	 * Gives "EM:" followed by four separators, which default to ";". That is the same field count
	 * as a logged ImageMarker.
	 */
	public static String getEmptyDescription() {
		StringBuffer logString = new StringBuffer();
		logString.append("EM:");
		logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
		logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
		logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
		logString.append(SystemProperties.getProperty("ipsi.chatblocks.logging.seperator", ";"));
		return logString.toString();
	}

	public boolean equals(Object o_p) {
		if ( ! (o_p instanceof DefaultMarker) ) {
			return false;
		}
		DefaultMarker m	= (DefaultMarker) o_p;
		if (m.getOffset() != this.getOffset()) {
			return false;
		}
		if (m.isEmpty() != this.isEmpty()) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		// The 1231/1237 terms are Boolean's hash values; offset 3 and empty gives 3*10000+1231 =
		// 31231.
		return offset*10000 + (isEmpty() ? 1231 : 1237);
	}

//end of class
}
