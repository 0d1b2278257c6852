/*
 * Exports a meeting channel as HTML. The stored meeting document items are replayed into a
 * DocumentTreeModel, which is shown in a single DocumentView. That view is the only material entry
 * and is written out through its own editor kit. The header shows the escaped meeting title, date
 * and time range before the material table. References and topic change messages are shown as
 * links labelled with the agenda item's position in the document tree.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export;

import de.fendedor.ipsi.chatblocks2.messageview.MessageTreeNode;
import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.concertchat.applications.virtualmeeting.DocumentTreeModel;
import de.fendedor.ipsi.concertchat.applications.virtualmeeting.DocumentView;
import de.fendedor.ipsi.concertchat.applications.virtualmeeting.ItemViewModel;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.concertchat.persistency.server.PersistencyManager;
import de.fendedor.ipsi.concertchat.servlets.applications.MeetingDescriptor;
import de.fendedor.ipsi.utils.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.tree.TreeNode;

public class MeetingChatExport extends AbstractHTMLColumnExport {

	// Meeting-Dokumente laden und daraus eine Dokumentansicht erzeugen
	protected Object[] loadMaterial(
		IChannelStorage storage,
		DefaultReferencingContext documentStorage) {
		// Only messages of the meetingDocumentItem type are loaded. The messages come back in
		// history order, which createModel depends on.
		HistoryAnswer answer =
			storage.queryCompleteHistory(new String[] { 
				"meetingDocumentItem" });
		return createModel(answer, documentStorage);
	}

	public String getHeader() {

		// The cast requires the channel's stored description to be a MeetingDescriptor.
		IChannelStorage conn = PersistencyManager.getPersistencyManager().getChannelStorage(getChannelID());

		MeetingDescriptor desc =
			(MeetingDescriptor) conn.getDescription();
		String title = escapeHtml(desc.getTitle());

		String date = escapeHtml(desc.getDate());
		String timeFrom = escapeHtml(desc.getTimeFrom());
		String timeTo = escapeHtml(desc.getTimeTo());

		StringBuffer html = new StringBuffer();
		html.append("<html>\n\t<head></head>");
		html.append("\n<body bgcolor=\"#FFFFFF\">");
		html.append("<h1 align=\"center\">").append(title).append("</h1>");
		html
			.append("Datum: ")
			.append(date)
			.append(" ")
			.append(timeFrom)
			.append("-")
			.append(timeTo)
			.append("<br>");
		createMaterialTable(html);

		// The message table is opened here but not closed, so rows appended after the header end
		// up inside it.
		html.append(
			"\n<table width=\"100%\" border=\"0\" rules=\"groups\" cellpadding=\"3\">");
		return html.toString();
	}

	/**
	 * Builds one DocumentView from the history messages. It resolves references along the way and
	 * fills documentStorage with every referenceable message.
	 */
	private Object[] createModel(
		HistoryAnswer answer,
		DefaultReferencingContext referenceContext) {

		// Erzeuge View
		DocumentView view = new DocumentView(true);
		DocumentTreeModel treeModel = new DocumentTreeModel();
		view.setDocumentContentListModel(treeModel.getFlattenedListModel());

		// Erzeuge Liste aller Elemente 
		Object[] messages = answer.getMessages();
		//Liste mit allen Notifications anlegen
		DefaultListModel defList = new DefaultListModel();
		// Each referencing message resolves its references against the documents already in the
		// context. This includes the earlier messages of this loop, but not later ones.
		for (int i = 0; i < messages.length; i++) {
			Object notif = messages[i];
			defList.addElement(notif);
			if (notif instanceof IReferencingDocument) {

				IReferencingDocument doc = (IReferencingDocument) notif;
				Iterator references = doc.referencesTo();
				while (references.hasNext()) {
					// Every reference of a referencing message must be a ChannelReference, or the
					// cast throws.
					ChannelReference reference =
						(ChannelReference) references.next();
					reference.resolveDocumentIDs(
						doc,
						referenceContext.iterator());
				}
			}
			// A message that both references and can be referenced is added to the context only
			// after its own references are resolved. As a result it is never offered as a target
			// to itself.
			if (notif instanceof IReferenceableDocument) {
				referenceContext.add((IReferenceableDocument) notif);
			}

		}

		treeModel.setChatListModel(defList);
		// The single view is the only material, so addMaterialIntoTable always receives this
		// DocumentView.
		return new Object[] { view };
	}

	protected void addMaterialIntoTable(Object material, StringBuffer html) {

		StringWriter writer = new StringWriter();

		DocumentView simpleTextView = (DocumentView) material;
		Document document = simpleTextView.getDocument();
		EditorKit kit = simpleTextView.getEditorKit();
		try {
			// Writes the whole document through the view's editor kit. If writing fails, the error
			// is only logged and nothing is appended for the material.
			kit.write(writer, document, 0, document.getLength());
			html.append(writer.getBuffer());
		} catch (IOException e) {
			Log.debug("MeetingEXPORT", e);
		} catch (BadLocationException e) {
			Log.debug("MeetingEXPORT", e);
		}

	}

	/**
	 * Each unknown reference becomes an agenda link followed by its escaped marker text. Entries
	 * are separated by " & ", with none after the last.
	 */
	protected void handleUnknownReference(
		StringBuffer buf,
		ArrayList unknownReferences) {

		int size = unknownReferences.size();

		for (int i = 0; i < size; i++) {
			IReference reference = (IReference) unknownReferences.get(i);
			// The target must be a chat message whose view model is an ItemViewModel, as the cast
			// and createAgendaLink require.
			IReferenceableDocument pointingTo = reference.getTarget();

			Log.trace(
				"unknown target = "
					+ pointingTo
					+ " "
					+ pointingTo.getReferenceableDocViewModel());
			createAgendaLink(pointingTo, buf);
			buf.append(": ").append(
				escapeHtml(getMarkerText(
					(IChatMessage) pointingTo,
					reference.getMarker())));
			if (i < size - 1)
				buf.append(" & ");

		}

	}

	/**
	 * Writes a link to the target's agenda item, labelled with the one-based child index of every
	 * node on its tree path below the root.
	 */
	private void createAgendaLink(
		IReferenceableDocument pointingTo,
		StringBuffer buf) {
		ItemViewModel itemModel =
			(ItemViewModel) pointingTo.getReferenceableDocViewModel();
		MessageTreeNode node = itemModel.getTreeNode();
		TreeNode[] path = node.getPath();
		// 0 ist Baumwurzel -> wird nicht dargestellt
		TreeNode parent = path[0];
		Object docID =
			node
				.getMessageSelection()
				.getTargetDocument()
				.getDocumentID();

		buf.append("<a href=\"#").append(docID).append("\">");
		buf.append("Agenda ");
		// Example: for the path root, A, B, where A is the root's second child and B is A's first
		// child, the indices 1 and 0 become 2 and 1. This gives "Agenda 2.1.", including the
		// trailing dot.
		for (int j = 1; j < path.length; j++) {
			TreeNode child = path[j];
			int idx = parent.getIndex(child);
			idx++;
			buf.append(idx).append('.');
			parent = child;
		}
		buf.append("</a>");
	}
	
	protected String getMessageString(IChatMessage message)
	{
		// A topic change is shown as "Neues Thema: " plus a link to the agenda item it points to.
		// Only the first reference is used, and the message must carry at least one reference, or
		// next() throws.
		if ("topicChange".equalsIgnoreCase(message.getType().getLogicalName()))
		{
			StringBuffer html = new StringBuffer();
			html.append("Neues Thema: ");
			
			IReferencingDocument doc = (IReferencingDocument) message;
			Iterator references = doc.referencesTo();
			IReference reference = (IReference) references.next();

			IReferenceableDocument pointingTo = reference.getTarget();

			createAgendaLink(pointingTo, html);
			
			String idCount = getMsgIndex(message);
            String content = html.toString();
            // Sender, time and importance are left empty, so the row shows only the message index
            // and the link.
            String sender = "";
            String time = "";
            String isImportant = "";
            return createMessageDescription(idCount, sender, time, content,isImportant);

		}
		return super.getMessageString(message);
	}

}
