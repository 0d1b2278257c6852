/*
 * Overrides the StringGenerator hooks with XML output: a header that opens the transcript element
 * and lists every material, an element per chat room, a message element holding its escaped text
 * and reference markup, and a closing footer. Material references use the same inherited
 * getMaterialID lookup as the header, so an IDREF names the ID written for that material. Message
 * references use the inherited getIndex. All attribute and text values pass through escape, which
 * turns null into an empty string.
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
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;

import java.awt.Rectangle;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the transcript as XML: materials, chat rooms and messages, whose
 * references point with IDREF at "Message_n" or "Material_n" and carry the
 * marked part in a marker element, as the servlet export writes them.
 */
public class XMLGenerator extends StringGenerator {

	/**
	 * CRLF line ending written after every element, whatever the platform line separator is.
	 */
	private static String NL = "\r\n";

	/**
	 * Second-precision local time in the pattern year-month-dayTHH:mm:ss, with no time zone; used
	 * for the message time attribute.
	 */
	private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	protected String getHeader() {
		StringBuffer buf = new StringBuffer();
		// the file handler writes with the platform charset
		buf.append("<?xml version=\"1.0\" encoding=\"").append(Charset.defaultCharset().name()).append("\"?>").append(NL);
		String title = getTitle();
		// A transcript without its own title falls back to the localized default title.
		if (title == null)
			title = loadString("default.title.all");
		buf.append("<transcript title=\"").append(escape(title)).append("\">").append(NL);
		List materials = getMaterials();
		// Each material becomes an empty element whose ID is the target of the Material_ IDREFs
		// that getReferenceString writes.
		for (int i = 0; i < materials.size(); i++) {
			HTMLMaterial material = (HTMLMaterial) materials.get(i);
			buf.append("  <material ID=\"Material_").append(getMaterialID(material)).append("\" url=\"")
				.append(escape(material.getMaterialURL().toString())).append("\"/>").append(NL);
		}
		return buf.toString();
	}

	protected String getFooter() {
		return "</transcript>" + NL;
	}

	protected String getChatRoomHeader(IChatRoom chatRoom) {
		// A null room stands for the transcript as a whole and gets the localized default name.
		String name = chatRoom == null ? loadString("default.title.transcript") : chatRoom.getName();
		return "  <chatroom name=\"" + escape(name) + "\">" + NL;
	}

	protected String getChatRoomFooter() {
		return "  </chatroom>" + NL;
	}

	protected String getCreationTime(Date time) {
		return timeFormat.format(time);
	}

	protected String createMessageDescription(String id, String type, String login, String nick, String time,
			String text, String refs) {
		StringBuffer buf = new StringBuffer();
		// Only id and time are appended without escaping, so they must not contain quotes,
		// ampersands or angle brackets.
		buf.append("    <message ID=\"Message_").append(id).append("\" type=\"").append(escape(type))
			.append("\" login=\"").append(escape(login)).append("\" nick=\"").append(escape(nick))
			.append("\" time=\"").append(time).append("\">").append(NL);
		buf.append("      <text>").append(escape(text)).append("</text>").append(NL);
		// refs is inserted as raw markup, not escaped, so it must already be well-formed XML such
		// as getReferenceString produces.
		buf.append(refs);
		buf.append("    </message>").append(NL);
		return buf.toString();
	}

	protected String getReferenceString(IReferencingDocument refDoc) {
		StringBuffer buf = new StringBuffer();
		Iterator iterator = refDoc.referencesTo();
		while (iterator.hasNext()) {
			IReference reference = (IReference) iterator.next();
			// Null entries in the reference iterator are skipped rather than written as empty ref
			// elements.
			if (reference == null)
				continue;
			IReferenceableDocument target = reference.getTarget();
			IMarker marker = reference.getMarker();
			String markerText = null;
			// Three cases: a material page gets a Material_ IDREF, a message found in this
			// transcript (index 0 or more) gets a Message_ IDREF with its index, and any other
			// target gets a ref without IDREF. Text marker text is resolved only in the first two
			// cases, because getMarkerText needs the material or the message.
			if (target instanceof HTMLPage) {
				HTMLMaterial material = getMaterial((HTMLPage) target);
				buf.append("      <ref IDREF=\"Material_").append(getMaterialID(material)).append("\">");
				if (marker instanceof TextMarker && !marker.isEmpty())
					markerText = getMarkerText(material, marker);
			} else if (target instanceof IChatMessage && getIndex((IChatMessage) target) >= 0) {
				buf.append("      <ref IDREF=\"Message_").append(getIndex((IChatMessage) target)).append("\">");
				if (marker instanceof TextMarker && !marker.isEmpty())
					markerText = getMarkerText((IChatMessage) target, marker);
			} else {
				// the target is not part of this transcript
				buf.append("      <ref>");
			}
			// Resolved marker text wins; otherwise a non-empty image marker is written as its
			// rectangle, e.g. x 10, y 20, width 30, height 40 gives the area text 10,20,30,40. The
			// image branch runs for every target kind, including a ref without IDREF.
			if (markerText != null) {
				buf.append("<marker type=\"text\">").append(escape(markerText)).append("</marker>");
			} else if (marker instanceof ImageMarker && !marker.isEmpty()) {
				Rectangle r = ((ImageMarker) marker).getRectangle();
				buf.append("<marker type=\"image\"><area>").append(r.x).append(",").append(r.y).append(",")
					.append(r.width).append(",").append(r.height).append("</area></marker>");
			}
			buf.append("</ref>").append(NL);
		}
		return buf.toString();
	}

	/**
	 * Reuses the HTML escaping for XML content and maps null to an empty string, so a missing
	 * login or nick yields an empty attribute.
	 */
	private static String escape(String text) {
		return text == null ? "" : HTMLGenerator.escapeHtml(text);
	}
}
