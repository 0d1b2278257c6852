/*
 * export first gets the material from the subclass and adds the referenceable parts to a
 * referencing context. It then loads the chat messages in channel order, resolving each message's
 * references against that context, and writes the header and one row per message. The fields
 * channelID, materials and messages are set by export and read by getHeader, getMessageString and
 * getMsgIndex. Those methods therefore only give the transcript's values during or after export,
 * and one instance should serve one export at a time.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export;

import de.fendedor.ipsi.chatblocks2.export.model.HTMLGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.StringGenerator;
import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.concertchat.model.server.IExportHandler;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * HTML transcript of a stored channel: a header with the material of the room, then one table row
 * per chat message with number, time, author and text. A reference to a message of the
 * transcript becomes a link to its row; references to anything else are handed to
 * handleUnknownReference, which the room type fills in.
 */
public abstract class AbstractHTMLColumnExport implements IExportHandler {

	/**
	 * Message types queried from the stored history.
	 */
	private static final String[] CHAT_TYPES = new String[] { "Chatroom1", "presenceType" };

	private String channelID;

	/**
	 * Empty until export runs, so a header built before export contains no material.
	 */
	private Object[] materials = new Object[0];

	/**
	 * Used to number the rows and to decide which reference targets become links inside the page.
	 */
	private ArrayList messages = new ArrayList();

	/**
	 * Pattern: the hour without padding, the minutes, then in brackets the day and the two-digit
	 * month.
	 */
	private DateFormat creationTimeFormat = new SimpleDateFormat("H:mm (d.MM)");

	/**
	 * Loads the material of the room. Called before the header is written, with the context the
	 * messages' references are resolved against.
	 */
	protected abstract Object[] loadMaterial(IChannelStorage storage, DefaultReferencingContext refContext);

	/**
	 * Called once per material, in load order, to append its HTML to the header before the message
	 * table opens.
	 */
	protected abstract void addMaterialIntoTable(Object material, StringBuffer buf);

	/**
	 * Appends the description of the references of one message whose targets are no messages of
	 * the transcript.
	 */
	protected abstract void handleUnknownReference(StringBuffer buf, ArrayList unknownReferences);

	/**
	 * Writes the transcript of the channel. The writer is flushed, not closed.
	 */
	public void export(String channelID, Writer out) throws IOException {
		this.channelID = channelID;
		IChannelStorage storage = PersistencyManager.getPersistencyManager().getChannelStorage(channelID);
		DefaultReferencingContext refContext = new DefaultReferencingContext();
		// Material is loaded before the messages so that references from messages to material can
		// resolve. Only IReferenceableDocument materials join the context.
		materials = loadMaterial(storage, refContext);
		for (int i = 0; i < materials.length; i++) {
			if (materials[i] instanceof IReferenceableDocument) {
				refContext.add((IReferenceableDocument) materials[i]);
			}
		}
		// Assigned before any row is written, because getMessageString and getMsgIndex look up
		// targets and numbers in it.
		messages = loadMessages(storage, refContext);

		out.write(getHeader());
		for (int i = 0; i < messages.size(); i++) {
			out.write(getMessageString((IChatMessage) messages.get(i)));
		}
		// Closes the table opened at the end of getHeader and the body and html elements opened
		// there.
		out.write("\n</table>\n</body>\n</html>");
		out.flush();
	}

	/**
	 * Chat messages in channel order, each stamped with its server time. A message's references
	 * are resolved against the material and the messages before it.
	 */
	private static ArrayList loadMessages(IChannelStorage storage, DefaultReferencingContext refContext) {
		ArrayList result = new ArrayList();
		MessageContainer[] containers = storage.queryCompleteHistory(CHAT_TYPES).getChannelMessages();
		for (int i = 0; i < containers.length; i++) {
			Object message = containers[i].getMessage();
			// Containers whose message is not an IChatMessage are skipped and get no row or
			// number.
			if (!(message instanceof IChatMessage)) {
				continue;
			}
			// For ChatMessage objects the container's time stamp, in milliseconds, becomes the
			// server time.
			if (message instanceof ChatMessage) {
				((ChatMessage) message).setServerTimestamp(new Date(containers[i].getTimeStamp()));
			}
			if (message instanceof IReferencingDocument) {
				IReferencingDocument doc = (IReferencingDocument) message;
				// References are resolved before the message itself joins the context. A message
				// therefore resolves only against the material and the messages before it, never
				// against itself or later ones.
				for (Iterator refs = doc.referencesTo(); refs.hasNext();) {
					((IReference) refs.next()).resolveDocumentIDs(doc, refContext.iterator());
				}
			}
			if (message instanceof IReferenceableDocument) {
				refContext.add((IReferenceableDocument) message);
			}
			result.add(message);
		}
		return result;
	}

	public String getChannelID() {
		return channelID;
	}

	/**
	 * The opening of the page: title, material and the start of the message table.
	 */
	public String getHeader() {
		StringBuffer html = new StringBuffer();
		html.append("<html>\n\t<head></head>");
		html.append("\n<body bgcolor=\"#FFFFFF\">");
		html.append("<h1 align=\"center\">").append(StringGenerator.loadString("default.title.all"));
		// The channel ID is escaped; a null ID prints as empty.
		html.append(": ").append(escapeHtml(channelID)).append("</h1>");
		createMaterialTable(html);
		html.append("\n<table width=\"100%\" border=\"0\" rules=\"groups\" cellpadding=\"3\">");
		return html.toString();
	}

	protected void createMaterialTable(StringBuffer html) {
		for (int i = 0; i < materials.length; i++) {
			addMaterialIntoTable(materials[i], html);
		}
	}

	/**
	 * One table row: the escaped text, then links to the referenced messages and the description
	 * of the other references. Messages in a bold style are shown emphasized.
	 */
	protected String getMessageString(IChatMessage message) {
		// The text is escaped first, so the reference links appended after it stay markup.
		StringBuffer content = new StringBuffer(escapeHtml(message.getMessageText()));
		if (message instanceof IReferencingDocument) {
			ArrayList unknownReferences = new ArrayList();
			StringBuffer refs = new StringBuffer();
			for (Iterator it = ((IReferencingDocument) message).referencesTo(); it.hasNext();) {
				IReference reference = (IReference) it.next();
				IReferenceableDocument target = reference.getTarget();
				// References with an unresolved target are dropped entirely: they are neither
				// linked nor passed to handleUnknownReference.
				if (target == null) {
					continue;
				}
				// contains compares against the loaded list, so only messages of this transcript
				// become in-page links. A target at position 3 gives a link to #Message_3 labelled
				// with the message label and 3, followed by the marked text.
				if (messages.contains(target)) {
					IChatMessage targetMessage = (IChatMessage) target;
					String index = getMsgIndex(targetMessage);
					refs.append("<a href=\"#Message_").append(index).append("\">");
					refs.append(StringGenerator.loadString("html.label.message")).append(' ').append(index);
					refs.append("</a>: ").append(escapeHtml(getMarkerText(targetMessage, reference.getMarker())));
					refs.append("<br>");
				} else {
					unknownReferences.add(reference);
				}
			}
			// Called once per message with all of its unknown references, and only if there is at
			// least one.
			if (!unknownReferences.isEmpty()) {
				handleUnknownReference(refs, unknownReferences);
			}
			// The reference block is added only if something was written, so a message without
			// references gets no empty small element.
			if (refs.length() > 0) {
				content.append("<br><small>").append(refs).append("</small>");
			}
		}
		// The row is emphasized only if the style, its font and the bold flag are all set. The
		// flag is passed on as the string true or as an empty string.
		boolean important = message.getStyle() != null && message.getStyle().getFont() != null
				&& message.getStyle().getFont().isBold();
		return createMessageDescription(getMsgIndex(message), escapeHtml(message.getAuthorName()),
				creationTimeFormat.format(message.getCreationTime()), content.toString(), important ? "true" : "");
	}

	/**
	 * The number of the message in the transcript, counted from 1.
	 */
	protected String getMsgIndex(IChatMessage message) {
		// indexOf returns -1 for a message that is not in the list, so such a message prints as 0.
		// If a message appears twice, its first position counts.
		return Integer.toString(messages.indexOf(message) + 1);
	}

	/**
	 * An empty isImportant shows the content plainly, any other value emphasized.
	 */
	protected String createMessageDescription(String idCount, String sender, String time, String content,
			String isImportant) {
		StringBuffer row = new StringBuffer();
		row.append("\n<tr>");
		// The anchor name Message_<n> is the target of the links built in getMessageString.
		row.append("\n\t<td valign=\"top\" align=\"right\"><a name=\"Message_").append(idCount).append("\">");
		row.append(idCount).append("</a></td>");
		row.append("\n\t<td valign=\"top\" style=\"white-space:nowrap\">").append(time).append("</td>");
		row.append("\n\t<td valign=\"top\">").append(sender).append("</td>");
		row.append("\n\t<td valign=\"top\">");
		if (isImportant.length() > 0) {
			row.append("<b>").append(content).append("</b>");
		} else {
			row.append(content);
		}
		row.append("</td>\n</tr>\n");
		return row.toString();
	}

	/**
	 * The part of the message the marker selects: the whole message, the marked text, or the
	 * marker's own description.
	 */
	protected String getMarkerText(IChatMessage message, IMarker marker) {
		if (marker == null || marker.isEmpty()) {
			return StringGenerator.loadString("reference.wholemessage");
		}
		if (marker instanceof TextMarker) {
			TextMarker textMarker = (TextMarker) marker;
			// Offset and end index the message text directly: offset 1 and end 4 on Hello give
			// ell. A marker beyond the text length makes substring throw.
			return message.getMessageText().substring(textMarker.getOffset(), textMarker.getEnd());
		}
		// Any other marker type is shown by its toString.
		return marker.toString();
	}

	/**
	 * Null gives "", and the five markup characters become entities.
	 */
	public static String escapeHtml(String text) {
		return text == null ? "" : HTMLGenerator.escapeHtml(text);
	}
}
