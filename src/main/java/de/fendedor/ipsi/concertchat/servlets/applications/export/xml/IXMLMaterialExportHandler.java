/*
 * A pluggable writer for one material type. XMLExport picks it by getDocumentClass when the
 * transcript is written.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes one kind of material document into the XML transcript.
 */
public interface IXMLMaterialExportHandler {

    /**
     * Documents that are instances of this class are written by this handler.
     */
    public Class getDocumentClass();

    /**
     * XMLExport calls this only for an instance of getDocumentClass, after the opening
     * chattranscript tag and before the transcripts.
     */
    public void exportDocument(Object doc, Writer out) throws IOException;
}
