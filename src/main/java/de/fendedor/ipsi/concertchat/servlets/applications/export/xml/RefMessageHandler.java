/*
 * Writes a reference to a chat message as a ref element that points to the message element with
 * the same document ID.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.concertchat.servlets.applications.export.AbstractHTMLColumnExport;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes references to chat messages. IDREF is the document ID of the referenced message; a text
 * marker is written with its offset and length, any other marker leaves the ref element empty.
 */
public class RefMessageHandler implements IXMLReferenceExportHandler {

    public Class getDocumentClass() {
        // Matches any IChatMessage target, so registering a more general handler before this one
        // would take these references first.
        return IChatMessage.class;
    }

    public void exportReference(IReference ref, Writer out) throws IOException {
        // XMLExport calls this only for a target that is an IChatMessage, so the target is
        // non-null here. String.valueOf and escaping let a document ID of any type print.
        out.write("      <ref IDREF=\"" + AbstractHTMLColumnExport.escapeHtml(String.valueOf(ref.getTarget().getDocumentID())) + "\">\r\n");
        IMarker marker = ref.getMarker();
        if (marker instanceof TextMarker) {
            TextMarker textMarker = (TextMarker) marker;
            out.write("        <marker type=\"text\">\r\n");
            // Written as offset and length, whereas the HTML column export selects text by offset
            // and end.
            out.write("            <offset>" + textMarker.getOffset() + "</offset>\r\n");
            out.write("            <length>" + textMarker.getLength() + "</length>\r\n");
            out.write("        </marker>\r\n");
        }
        // The ref element is closed even without a text marker, so such a reference is an empty
        // ref.
        out.write("      </ref>\r\n");
    }
}
