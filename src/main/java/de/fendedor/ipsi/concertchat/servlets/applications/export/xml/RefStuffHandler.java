/*
 * Exports references that target whiteboard stuff as XML ref elements pointing at the whiteboard,
 * written line by line to the writer passed with each call. getDocumentClass loads the
 * StuffRefDelegate class once by name and caches it in a static field. classForName rethrows a
 * missing class as NoClassDefFoundError, keeping the original cause.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.whiteboard.referencing.StuffMarker;

import java.io.IOException;
import java.io.Writer;

public class RefStuffHandler implements IXMLReferenceExportHandler {

    /**
     * Written into the IDREF of every ref; WhiteboardXMLExport passes the whiteboard document ID
     * here.
     */
    private String whiteboardChannelID;
    private Writer outWriter;
    
    public RefStuffHandler(String channelID) {
        whiteboardChannelID = channelID;
    }
    
    public Class getDocumentClass() {
       return stuffRefDelegateClass != null ? stuffRefDelegateClass : (stuffRefDelegateClass = RefStuffHandler.classForName("de.fendedor.ipsi.whiteboard.referencing.StuffRefDelegate"));
    }

    public void exportReference(IReference ref, Writer out) throws IOException {
        // writeln writes through this field, so it has to be set before any line is written.
        outWriter = out;
        IMarker marker = ref.getMarker();
        writeln("      <ref IDREF=\""+whiteboardChannelID+"\">");
        writeMarkerAsXML((String)ref.getTarget().getDocumentID(),marker);
        writeln("      </ref>");
        
    }
    
    /**
     * Writes a stuff marker carrying the target document ID and the marker version; any other
     * marker type leaves the ref element empty.
     */
    private void writeMarkerAsXML(String docID,IMarker marker) throws IOException{
        if(marker instanceof StuffMarker){
            writeln("        <marker type=\"stuff\">");
            writeln("            <stuff>"+docID+"</stuff>");
            writeln("            <version>"+((StuffMarker)marker).getVersion()+"</version>");
            writeln("        </marker>");        
        }
    }
    
    /**
     * Every line ends in CR LF.
     */
    private void writeln(String line) throws IOException{
        outWriter.write(line + "\r\n");            
    }

    private static Class stuffRefDelegateClass;


    static final Class classForName(java.lang.String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
