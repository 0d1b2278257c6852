/*
 * A pluggable writer for references to one target type. XMLExport picks it by the class of the
 * reference target, inside the element of the referencing message.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.chatblocks2.model.IReference;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the references of a message whose target is of one kind into the XML transcript.
 */
public interface IXMLReferenceExportHandler {

    /**
     * References whose target is an instance of this class are written by this handler.
     */
    public Class getDocumentClass();

    /**
     * XMLExport calls this only for a reference whose target is an instance of getDocumentClass,
     * after the message text.
     */
    public void exportReference(IReference ref, Writer out) throws IOException;
}
