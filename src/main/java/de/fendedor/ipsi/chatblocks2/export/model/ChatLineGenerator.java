/*
 * Produces plain tab-separated lines with an empty header and footer, one line per message.
 * createMessageDescription joins the message fields with tabs, and getMessageText flattens the
 * text to a single line. getCreationTime keeps only the zero-padded time of day, and
 * getReferenceString fills the trailing columns with the IDs of referenced messages.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

/**
 * Diese Klasse erzeugt Strings, die zur Generierung von Tabellendarstellungen
 * in Word verwendet werden können
 */
public class ChatLineGenerator
	extends StringGenerator
{
	protected String getHeader()
	{
		return "";
	}

	protected String getFooter()
	{
		return "";
	}

	protected String createMessageDescription(
		String messageID,
		String messageType,
		String author,
		String nickName,
		String creationTime,
		String messageText,
		String referenceDescription)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(messageID + "\t");
		buf.append(author + "\t");
		buf.append(nickName + "\t");
		buf.append(creationTime + "\t");
		buf.append(messageText + "\t");
		buf.append(referenceDescription + "\n");
		return buf.toString();
	}

	protected String getMessageText(IChatMessage message)
	{
		// Trimmed and stripped of line breaks so that a multi-line message cannot split its row.
		String messageText = message.getMessageText().trim();
		return removeLineBreaks(messageText);
	}

	/** 
	 * Gets the creationTime in a MS Word friendly way
	 * use: aMessage.getCreationTime();
	 * 
	 * 13 Apr 2006 16:22:50
	 * becomes the String:
	 * 16:22:50
	 * 
	 */
	protected String getCreationTime(Date date)
	{
		String dateString = "";

		// Uses the default time zone; 9:05:07 becomes "09:05:07" through the padding below.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);

		int hourOfDay = cal.get(java.util.Calendar.HOUR_OF_DAY);
		int minute = cal.get(java.util.Calendar.MINUTE);
		int sec = cal.get(java.util.Calendar.SECOND);

		if (hourOfDay < 10)
			dateString = "0";
		dateString += hourOfDay + ":";
		if (minute < 10)
			dateString += "0";
		dateString += minute + ":";
		if (sec < 10)
			dateString += "0";
		dateString += sec;

		return dateString;
	}

	protected String getReferenceString(IReferencingDocument message)
	{
		StringBuffer buf = new StringBuffer();
		Iterator refItr = message.referencesTo();
		// The first column has no leading tab, and each further reference adds one tab-separated
		// column. A message with no references shows its own index in that column instead.
		if (refItr.hasNext())
		{
			IReference ref = (IReference) refItr.next();
			String refString = getTargetForReferenceString(ref);
			if (refString == null)
				throw new IllegalArgumentException("refString must not be null");
			buf.append(refString);
		}
		else
		{
			buf.append(getIndex((IChatMessage) message));
		}
		while (refItr.hasNext())
		{
			IReference ref = (IReference) refItr.next();
			String refString = getTargetForReferenceString(ref);
			if (refString == null)
				throw new IllegalArgumentException("refString must not be null");
			buf.append("\t").append(refString);
		}
		return buf.toString();
	}

	private String getTargetForReferenceString(IReference reference)
	{
		IReferenceableDocument target = reference.getTarget();
		if (target instanceof IChatMessage)
		{
			return getIDDescription((IChatMessage) target);
		}
		else
		{
			// Targets other than chat messages give an empty string, so their column is still
			// written.
			return "";
		}
	}
}
