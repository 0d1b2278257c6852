/*
 * Renders the whiteboard part of an HTML channel export. loadMaterial supplies one minimal
 * whiteboard document. addMaterialIntoTable writes it as an anchored heading plus an image from
 * the image servlet. handleUnknownReference turns whiteboard references with versioned markers
 * into linked thumbnails. Both paths build their image URLs through createImageLink, which encodes
 * channel, version, scale and marker rectangles as query parameters; createImageString wraps two
 * such URLs into a link around a thumbnail.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export;

import de.fendedor.ipsi.chatblocks2.materialview.mutable.IVersionedMarker;
import de.fendedor.ipsi.chatblocks2.materialview.mutable.VersionedImageMarker;
import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.whiteboard.model.CommandsHistory;
import de.fendedor.ipsi.whiteboard.model.ICommandHandler;
import de.fendedor.ipsi.whiteboard.model.IWhiteboardModel;
import de.fendedor.ipsi.whiteboard.referencing.IReferenceableWhiteboardModel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WhiteboardExport extends AbstractHTMLColumnExport {
    
    /**
     * Servlet name used as the path prefix of every image URL built in this class.
     */
    public static final String IMAGE_SERVLET = "WhiteboardImage";
	
    /**
     * Query parameter names that createImageLink writes for the version, the scale and each marker
     * rectangle.
     */
    public static String VERSION = "version";
	public static String SCALE = "scale";    
	public static String MARKER = "marker";
	
	public static final String STUFF_REF = "stuff";
	
    /**
     * Returns a one-element array holding a whiteboard model whose methods return null or do
     * nothing, apart from a fixed document ID and its own referencing context.
     */
    protected Object[] loadMaterial(IChannelStorage s, DefaultReferencingContext ctx) {
		 IReferenceableWhiteboardModel wb = new IReferenceableWhiteboardModel() {
		 	    public ICommandHandler getCommandHandler() {
                    return null;
                }
        
                /* (non-Javadoc)
                 * @see de.fendedor.ipsi.whiteboard.model.IWhiteboardModel#getCommandsHistory()
                 */
                public CommandsHistory getCommandsHistory() {
                    return null;
                }
            
                /* (non-Javadoc)
                 * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#getDocumentID()
                 */
                public Object getDocumentID() {
                  // Fixed ID; addMaterialIntoTable turns it into the anchor name
                  // Material_whiteboardDoc.
                  return "whiteboardDoc";
                }
            
                /* (non-Javadoc)
                 * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#setReferenceableDocViewModel(de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel)
                 */
                public void setReferenceableDocViewModel(ITargetViewModel model) {
                  return;
                }
            
                /* (non-Javadoc)
                 * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#getReferenceableDocViewModel()
                 */
                public ITargetViewModel getReferenceableDocViewModel() {
                 return null;
                }
            
                /* (non-Javadoc)
                 * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#registerIncomingReference(de.fendedor.ipsi.chatblocks2.model.IReference)
                 */
                public void registerIncomingReference(IReference ref) {
                    return;
                }
            
                /* (non-Javadoc)
                 * @see de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument#getIncomingReferences()
                 */
                public List getIncomingReferences() {
                    return null;
                }
                
                // Each model instance owns a fresh, empty context, so getReferencingContext never
                // returns null.
                private DefaultReferencingContext ctx_ = new DefaultReferencingContext();
                public IReferencingContext getReferencingContext() {
                    return ctx_;
                }		 	
		 };
		 return new Object [] { wb };
    }

    /**
     * Writes one material block: an anchor named after the document ID, a centered heading, an
     * image of the whole channel whiteboard and a closing rule. The cast requires material of the
     * type loadMaterial returns.
     */
    protected void addMaterialIntoTable(Object material, StringBuffer buf) {
		IReferenceableWhiteboardModel doc = (IReferenceableWhiteboardModel) material;
			buf.append("<a name=\"Material_").append(doc.getDocumentID()).append("\"></a>");
			buf.append("<h2 align=\"center\">").append("Whiteboard").append("</h2>");
			buf.append("<image src=\"");
			// Passes an empty marker list and -1 for both scale and version, so the URL has no
			// marker parameters; for channel c1 it reads
			// WhiteboardImage?channelID=c1&version=-1&scale=-1.
			buf.append(createImageLink(IMAGE_SERVLET,getChannelID(),Collections.EMPTY_LIST,-1,-1));
			buf.append("\">");			
			buf.append("<hr>");
	}

	/**
	 * Groups references by marker version, keeping only those whose target is a whiteboard and
	 * whose marker is versioned, then emits one linked thumbnail per version, separated by " & ".
	 * Other references produce no output.
	 */
	protected void handleUnknownReference(StringBuffer buf, ArrayList unknownRefs) {
		
		HashMap markerListPerVersion = new HashMap();
		int version = Integer.MAX_VALUE;
		for (int i = 0; i < unknownRefs.size(); i++) {
		   IReference ref = (IReference) unknownRefs.get(i);
		   boolean hasCorectType = ref.getTarget() instanceof IWhiteboardModel;
		   boolean hasVersionedMarker = ref.getMarker() instanceof IVersionedMarker;
		   if (!(hasCorectType && hasVersionedMarker)) {
			   // wrong reference/marker type
			   continue; // ignore it
		   }
         // The version is read per reference; the initial MAX_VALUE is always overwritten before
         // use, because skipped references never reach this line.
         version =((IVersionedMarker) ref.getMarker()).getVersion();
		   IMarker m = ref.getMarker();
		   Integer vers = new Integer(version);
		   ArrayList markerList = (ArrayList)markerListPerVersion.get(vers);
		   // A version gets an entry even if none of its markers is an image marker, so it still
		   // yields a thumbnail with no marker rectangles.
		   if(markerList == null){
		   	markerList = new ArrayList();		    	
		    markerListPerVersion.put(vers,markerList);		   		   		   	
		}											    
		   // Only image markers contribute rectangles; two image markers at version 4 leave both
		   // rectangles in the list under key 4.
		   if(m instanceof VersionedImageMarker){
		   		Rectangle r = ((VersionedImageMarker)m).getRectangle();
		   		markerList.add(r);
		   		continue;
		   }
								   
		}									
												
		// HashMap keys have no defined order, so thumbnails need not appear in ascending version
		// order.
		Iterator iterator = markerListPerVersion.keySet().iterator();
		while(iterator.hasNext()){
		  Integer vers = (Integer)iterator.next();
		  ArrayList markerList = (ArrayList)markerListPerVersion.get(vers);
		  createImageString(buf,IMAGE_SERVLET,getChannelID(),markerList,vers.intValue());
		  // The separator goes only between entries, never after the last one.
		  if(iterator.hasNext())
		    buf.append(" & ");		    
  		}
  		
  		
	}
	
	/**
	 * Builds servlet?channelID=..&version=..&scale=.. and appends one marker=x,y,width,height per
	 * rectangle. Example: WhiteboardImage, channel c1, scale 100, version 3 and one
	 * Rectangle(10,20,30,40) give
	 * WhiteboardImage?channelID=c1&version=3&scale=100&marker=10,20,30,40. Every list element must
	 * be a Rectangle, or the cast fails.
	 */
	private static String createImageLink(String imageServlet,String pipe,List markers,int scale,int version){
		StringBuffer buffer = new StringBuffer();
		
        buffer.append(imageServlet).append('?');
      
        buffer.append("channelID").append('=').append(pipe).append('&');
		buffer.append(VERSION).append('=').append(version).append('&');
		buffer.append(SCALE).append('=').append(scale);

		for (int i = 0; i < markers.size(); i++) {	
			Rectangle r = (Rectangle)markers.get(i);
			buffer.append('&').append(MARKER).append('=');
			buffer.append(r.x).append(',');
		    buffer.append(r.y).append(',');
			buffer.append(r.width).append(',');
	        buffer.append(r.height);
        }
		return buffer.toString();
			
	}

	/**
	 * Appends an anchor whose href is the scale -1 URL, opened in the window or frame named
	 * bigimage. The anchor wraps an inline image requesting scale 100, and both URLs share the
	 * channel, version and markers.
	 */
	public static void createImageString(StringBuffer buffer,String imageServlet,String pipe,ArrayList markers,int version){
        buffer.append("<a href =");                                                               		
        buffer.append('"').append(createImageLink(imageServlet,pipe,markers,-1,version)).append('"');
		buffer.append(" target=\"bigimage\">");
		buffer.append("<image src=");
        buffer.append('"').append(createImageLink(imageServlet,pipe,markers,100,version)).append('"');
        buffer.append('>');
        buffer.append("</a>");
				            
		
	}	
	
	
}
