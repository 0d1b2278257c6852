/*
 * Writes the whiteboard material, and references to it, as XML fragments for XMLExport. The same
 * class serves both roles: exportDocument emits a whiteboard element with its ID and channel, and
 * exportReference emits a ref element whose marker content depends on the marker type. Each call
 * stores the given writer in a field that writeln then uses, so one call on an instance has to
 * finish before the next one begins.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export.xml;

import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedEmptyMarker;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarker;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.Writer;

/**
 * This class represents a xmlHelper, which convert the data into an xml.
 */


class WhiteboardHandler implements IXMLMaterialExportHandler, IXMLReferenceExportHandler{
	private Writer outWriter;

    /**
     * Resolved once by name and cached in a static field; a missing class surfaces as
     * NoClassDefFoundError.
     */
    public Class getDocumentClass() {
        return channelWhiteboardModelClass != null ? channelWhiteboardModelClass : (channelWhiteboardModelClass = WhiteboardHandler.classForName("de.fendedor.ipsi.concertchat.servlets.applications.export.xml.IChannelWhiteboardModel"));
    }

    /**
     * The cast requires an IChannelWhiteboardModel, matching getDocumentClass.
     */
    public void exportDocument(Object doc, Writer out) throws IOException {
        this.outWriter = out;    
        IChannelWhiteboardModel wb = (IChannelWhiteboardModel) doc;
        String channelID = wb.getChannelID();
        String whiteboardID = wb.getDocumentID().toString();            
        
        writeln("  <whiteboard ID=\"" + whiteboardID + "\">");
        writeln("    <channel>" + channelID + "</channel>");
        // The closing tag is followed by \n\r and then by the \r\n that writeln adds.
        writeln("  </whiteboard>\n\r");
    }

    public void exportReference(IReference ref, Writer out) throws IOException {
      this.outWriter = out;
      IReferenceableDocument target =ref.getTarget();
      String targetID = target.getDocumentID().toString();            
      
      IMarker marker = ref.getMarker();
      writeln("      <ref IDREF=\""+targetID+"\">");

      writeMarkerAsXML(marker);                
      
      writeln("      </ref>");
      
    }
    
    /**
     * Image markers yield the area as x,y,width,height plus version and offset;
     * Rectangle(10,20,30,40) at version 2 writes <area>10,20,30,40</area> and
     * <version>2</version>. Empty markers yield only the version, and other types leave the ref
     * empty.
     */
    private void writeMarkerAsXML(IMarker marker) throws IOException{
        if(marker instanceof VersionedImageMarker){
            VersionedImageMarker m = (VersionedImageMarker) marker;
            writeln("        <marker type=\"versionedImageMarker\"> ");
            Rectangle r = m.getRectangle();
            writeln("            <area>" + r.x+ "," + r.y+","+r.width+","+r.height+"</area>");
            writeln("            <version>"+m.getVersion()+"</version>");
            writeln("            <offset>"+m.getOffset()+"</offset>");
            writeln("        </marker>");
        }else if(marker instanceof VersionedEmptyMarker){
            VersionedEmptyMarker m = (VersionedEmptyMarker) marker;
            writeln("        <marker type=\"versionedEmptyMarker\"> ");
            writeln("            <version>"+m.getVersion()+"</version>");
            writeln("        </marker>");
        }
  }

    private void writeln(String s) throws IOException{
        outWriter.write(s + "\r\n");            
    }
    
    private static Class channelWhiteboardModelClass;


    static final Class classForName(java.lang.String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
