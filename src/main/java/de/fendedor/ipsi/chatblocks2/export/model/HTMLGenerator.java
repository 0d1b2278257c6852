/*
 * Renders the export as one HTML page. getHeader writes the title and the embedded material pages,
 * then opens a table. Each chat room adds a heading row, a column header row and a closing spacer
 * row, each message becomes a five-cell row, and getFooter closes the table and the page. Messages
 * are numbered from one and get a Message_n anchor, materials get a Material_n anchor, and
 * reference cells link to these anchors. Titles and message text are escaped, while cells that
 * already hold markup are inserted as they are.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom;
import de.fendedor.ipsi.chatblocks2.export.model.html.HTMLMaterial;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HTMLGenerator
	extends StringGenerator
{
	protected int getIndex(IChatMessage message)
	{
		// Shifts the inherited index by one, so message numbers, anchors and reference links all
		// start at 1.
		return super.getIndex(message) + 1;
	}
	
	public String getHeader()
	{
		StringBuffer intro = new StringBuffer();
		intro.append("<html>\n\t<head></head>");
		intro.append("\n<body bgcolor=\"#FFFFFF\">");
		String title = getTitle();
		// Without a title, the localized default text is used.
		if (title == null)
		    title = StringGenerator.loadString("default.title.all");
		intro.append("<h1 align=\"center\">").append(escapeHtml(title)).append("</h1>");
		createMaterialTable(intro);
		intro.append("\n<table border=\"1\" rules=\"groups\" cellpadding=\"3\">");

		return intro.toString();
	}

	protected String getChatRoomHeader(IChatRoom chatRoom)
	{
		StringBuffer transcriptHeader = new StringBuffer();
		// A null room gets the localized default transcript title instead of a room name.
		String transcriptTitle = chatRoom == null?StringGenerator.loadString("default.title.transcript") : chatRoom.getName();
		
		// show the table header for the chat room
		transcriptHeader.append("\n\t<tbody><tr><td colspan=\"5\">");
		transcriptHeader.append("<h2 align=\"center\">").append(escapeHtml(transcriptTitle)).append("</h2>");
		transcriptHeader.append("\n\t</td></tr></tbody>");
		transcriptHeader.append("\n\t</tbody><tr>");
		transcriptHeader.append("\n\t\t<th>").append(loadString("html.header.no"))
			.append("</th>");
		transcriptHeader.append("\n\t\t<th>").append(loadString("html.header.creationtime"))
			.append("</th>");
		transcriptHeader.append("\n\t\t<th>").append(loadString("html.header.author"))
			.append("</th>");
		transcriptHeader.append("\n\t\t<th>").append(loadString("html.header.messagetext"))
			.append("</th>");
		transcriptHeader.append("\n\t\t<th>").append(loadString("html.header.references"))
			.append("</th>");
		transcriptHeader.append("\n\t</tr></tbody><tbody>");
		
		return transcriptHeader.toString();
	}

	private void createMaterialTable(StringBuffer intro)
	{
		List materials = getMaterials();

		int size = materials.size();
		if (size == 0)
			return;

		for (int i = 0; i < size; i++)
		{
			HTMLMaterial material = (HTMLMaterial) materials.get(i);
			appendMaterial(material, intro, i);
		}
	}

	public String getFooter()
	{
		return "\n</table>\n</body>\n</html>";
	}

	protected String getChatRoomFooter()
	{
		return "\n\t<tr><td colspan=\"5\"><br></td></tr></tbody>";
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
		StringBuffer html_buf = new StringBuffer();
		// Only the ID, time, nickname, text and references become cells, matching the five header
		// columns. The ID cell also carries the Message_ anchor that the reference links jump to.
		html_buf.append("\n<tr>");
		addCell(
			html_buf,
			"align=\"right\"",
			"<a name=\"Message_" + messageID + "\">" + messageID + "</a>");
		addCell(html_buf, "style=\"white-space:nowrap\"", creationTime);
		addCell(html_buf, "", escapeHtml(nickName));
		addCell(html_buf, "", escapeHtml(messageText));
		// The reference cell is not escaped, because getReferenceString already builds its links
		// and line breaks.
		addCell(html_buf, "", referenceDescription);
		html_buf.append("\n</tr>\n\n");
		return html_buf.toString();
	}

	/**
	 * For example, 9:05 on 3 July formats as "9:05 (3.07)".
	 */
	private static DateFormat creationTimeFormat = new SimpleDateFormat("H:mm (d.MM)");

	protected String getCreationTime(Date time)
	{
		return creationTimeFormat.format(time);
	}

	public static String escapeHtml(String text)
	{
		// Null passes through as null. Otherwise the five markup-sensitive characters become
		// entities, so "a<b & c" turns into "a&lt;b &amp; c".
		if (text == null)
			return null;
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private void addCell(StringBuffer buffer, String fmt, String cellText)
	{
		buffer
			.append("\n\t<td valign=\"top\"")
			.append(fmt)
			.append(">\n\t\t")
			.append(cellText)
			.append("\n\t</td>");
	}

	protected String getReferenceString(IReferencingDocument referencingMessage)
	{
		StringBuffer buf = new StringBuffer();
		Iterator referenceIterator = referencingMessage.referencesTo();
		// Each non-null reference adds one entry ending in a line break: a material link for
		// HTMLPage targets, a message link for chat messages and the localized error text for
		// anything else.
		while (referenceIterator.hasNext())
		{
			IReference reference = (IReference) referenceIterator.next();
			if (reference != null)
			{
				IReferenceableDocument target = reference.getTarget();
				IMarker marker = reference.getMarker();
				if (target instanceof HTMLPage)
				{
					buf.append(getHTMLPageReferenceDesc((HTMLPage) target, marker));
				}
				else if (target instanceof IChatMessage)
				{
					buf.append(getMessageReferenceDesc(target, marker));
				} else
				{
					buf.append(loadString("html.error.unknowntarget"));
				}
				buf.append("<br>");
			}
		}
		return buf.toString();
	}

	private String getMessageReferenceDesc(
		IReferenceableDocument target,
		IMarker marker)
	{
		StringBuffer buf = new StringBuffer();
		int index = getIndex((IChatMessage) target);
		// Because getIndex adds one, a value below 1 means the inherited index was negative. In
		// that case the localized unknown-target text is shown instead of a link.
		if (index < 1)
		{
			buf.append(loadString("html.error.unknowntarget"));
		} else
		{
			buf.append("<a href =\"#Message_").append(index).append("\">");
			buf
				.append(loadString("html.label.message"))
				.append(" ")
				.append(index)
				.append("</a>: ");
			buf.append(getMarkerText((IChatMessage) target, marker));
		}

		return buf.toString();
	}

	private void appendMaterial(HTMLMaterial material, StringBuffer intro, int i)
	{
		String content = material.getContent();
		// Only the part between the end of the opening body tag and the closing body tag is
		// copied, so the material's own head and html tags do not nest into this page.
		int bodyStart = content.indexOf("<body");
		int contentStart = content.indexOf(">", bodyStart) + 1;
		int bodyEnd = content.indexOf("</body");
		String body = content.substring(contentStart, bodyEnd);

		intro
			.append("<a name=\"Material_")
			.append(getMaterialID(material))
			.append("\"></a>");
		// The heading numbers materials by list position from 1, while the anchor above uses
		// getMaterialID.
		intro
			.append("<h2 align=\"center\">")
			.append(loadString("html.title.material"))
			.append(" ")
			.append(i + 1)
			.append("</h2>");

		String materialURL = material.getMaterialURL().toString();
		intro.append("<p align=\"center\">URL: <a href=\"").append(materialURL).append("\">")
			.append(materialURL).append("</a></p>");

		intro.append(body).append("<hr>");
	}

	private String getHTMLPageReferenceDesc(HTMLPage target, IMarker marker)
	{
		HTMLMaterial material = getMaterial(target);
		StringBuffer buf = new StringBuffer();
		int materialID = getMaterialID(material);
		buf.append("<a href =\"#Material_").append(materialID).append("\">");
		// Links use the raw material ID as the anchor target and show that ID plus one as the
		// visible number.
		int shownID = materialID + 1;
		buf
			.append(loadString("html.label.material"))
			.append(" ")
			.append(shownID)
			.append("</a>: ")
			.append(getMarkerText(material, marker));
		return buf.toString();
	}
}
