/*
 * Collects handlers in two lists and writes the transcripts. The material handlers write
 * documents, and the reference handlers write the references inside each message element. Messages
 * are linked by their document IDs: each message element carries its ID, and the reference
 * handlers can point to it. export closes the writer, while exportToHTML only flushes it.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.concertchat.servlets.applications.export.AbstractHTMLColumnExport;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes materials and chat transcripts as XML, or as a plain HTML table. Materials are written
 * by the first registered material handler whose document class they are an instance of; each
 * reference of a message by the first reference handler, in registration order, whose document
 * class its target is an instance of. Documents and references that no handler takes are left
 * out. A transcript is a List of chat messages.
 */
public class XMLExport {

    /**
     * findHandler scans this list in registration order, so an earlier handler for a supertype
     * hides a later, more specific one.
     */
    private List materialHandlers = new ArrayList();

    private List referenceHandlers = new ArrayList();

    /**
     * Local time to the second, with no time zone or milliseconds.
     */
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public void registerMaterialHandler(IXMLMaterialExportHandler handler) {
        materialHandlers.add(handler);
    }

    public void registerReferenceHandler(IXMLReferenceExportHandler handler) {
        referenceHandlers.add(handler);
    }

    /**
     * Writes the XML document, then flushes and closes the writer.
     */
    public void export(List materials, List transcripts, Writer out) throws IOException {
        // The finally block closes the writer even when a handler throws, so the caller cannot
        // write to it after this call.
        try {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
            out.write("<chattranscript>\r\n");
            for (Iterator it = materials.iterator(); it.hasNext();) {
                Object doc = it.next();
                // Materials that no handler takes are left out without notice.
                IXMLMaterialExportHandler handler = (IXMLMaterialExportHandler) findHandler(materialHandlers, doc);
                if (handler != null) {
                    handler.exportDocument(doc, out);
                }
            }
            for (Iterator it = transcripts.iterator(); it.hasNext();) {
                // Each element must be a List of IChatMessage and becomes its own transcript
                // element.
                List transcript = (List) it.next();
                out.write("  <transcript>\r\n");
                for (int i = 0; i < transcript.size(); i++) {
                    exportMessage((IChatMessage) transcript.get(i), out);
                }
                out.write("  </transcript>\r\n");
            }
            out.write("</chattranscript>\r\n");
            out.flush();
        } finally {
            out.close();
        }
    }

    private void exportMessage(IChatMessage message, Writer out) throws IOException {
        // The cast requires every message to be an IReferenceableDocument as well. Its document ID
        // is what RefMessageHandler writes as IDREF.
        out.write("    <message ID=\"" + AbstractHTMLColumnExport.escapeHtml(String.valueOf(((IReferenceableDocument) message).getDocumentID()))
                + "\" author=\"" + AbstractHTMLColumnExport.escapeHtml(message.getAuthorName())
                + "\" time=\"" + timeFormat.format(message.getCreationTime()) + "\">\r\n");
        out.write("      <text>" + AbstractHTMLColumnExport.escapeHtml(message.getMessageText()) + "</text>\r\n");
        for (Iterator refs = references(message); refs.hasNext();) {
            IReference ref = (IReference) refs.next();
            // For an unresolved reference the target is null, isInstance(null) is false, and so no
            // handler takes it.
            IXMLReferenceExportHandler handler = (IXMLReferenceExportHandler) findHandler(referenceHandlers, ref.getTarget());
            if (handler != null) {
                handler.exportReference(ref, out);
            }
        }
        out.write("    </message>\r\n");
    }

    /**
     * Writes one table per transcript: number, time, author, text and the document IDs of the
     * referenced documents. The writer is flushed, not closed.
     */
    public void exportToHTML(List materials, List transcripts, Writer out) throws IOException {
        // A new format for each call; it prints the same pattern as the HTML column export.
        DateFormat format = new SimpleDateFormat("H:mm (d.MM)");
        out.write("<html>\n<head></head>\n<body bgcolor=\"#FFFFFF\">\n");
        for (Iterator it = transcripts.iterator(); it.hasNext();) {
            List transcript = (List) it.next();
            out.write("<table border=\"1\" cellpadding=\"3\">\n");
            out.write("<tr><th>No.</th><th>Time</th><th>Author</th><th>Text</th><th>References</th></tr>\n");
            for (int i = 0; i < transcript.size(); i++) {
                IChatMessage message = (IChatMessage) transcript.get(i);
                StringBuffer refIDs = new StringBuffer();
                for (Iterator refs = references(message); refs.hasNext();) {
                    IReference ref = (IReference) refs.next();
                    // Unresolved references are left out; the others are listed as comma-separated
                    // document IDs, e.g. 4, 7.
                    if (ref.getTarget() != null) {
                        if (refIDs.length() > 0) {
                            refIDs.append(", ");
                        }
                        refIDs.append(AbstractHTMLColumnExport.escapeHtml(String.valueOf(ref.getTarget().getDocumentID())));
                    }
                }
                // Numbering starts again at 1 in each table. The materials are not written in this
                // form.
                out.write("<tr><td>" + (i + 1) + "</td><td>" + format.format(message.getCreationTime())
                        + "</td><td>" + AbstractHTMLColumnExport.escapeHtml(message.getAuthorName()) + "</td><td>"
                        + AbstractHTMLColumnExport.escapeHtml(message.getMessageText()) + "</td><td>" + refIDs + "</td></tr>\n");
            }
            out.write("</table>\n");
        }
        out.write("</body>\n</html>\n");
        out.flush();
    }

    private static Iterator references(IChatMessage message) {
        if (message instanceof IReferencingDocument) {
            return ((IReferencingDocument) message).referencesTo();
        }
        // Messages that do not reference anything give an empty iterator, so both writers loop
        // over references the same way.
        return new ArrayList().iterator();
    }

    /**
     * Both handler interfaces declare getDocumentClass without a shared supertype, so each handler
     * is cast according to the interface it implements.
     */
    private static Object findHandler(List handlers, Object doc) {
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            Object handler = it.next();
            Class docClass = handler instanceof IXMLMaterialExportHandler
                    ? ((IXMLMaterialExportHandler) handler).getDocumentClass()
                    : ((IXMLReferenceExportHandler) handler).getDocumentClass();
            if (docClass.isInstance(doc)) {
                return handler;
            }
        }
        return null;
    }
}
