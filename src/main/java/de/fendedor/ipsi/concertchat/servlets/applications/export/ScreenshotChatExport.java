/*
 * Exports a screenshot channel as HTML. Each stored screenshot becomes a titled anchor with its
 * full image. References to screenshots are grouped per document and shown as linked thumbnails.
 * Every image address is a query for the image servlet built by createImageLink. It carries the
 * channel ID, the image ID, a scale value and one marker parameter per marked rectangle.
 */
package de.fendedor.ipsi.concertchat.servlets.applications.export;

import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.concertchat.applications.screenshot.DefaultScreenshotModel;
import de.fendedor.ipsi.concertchat.applications.screenshot.ImageExport;
import de.fendedor.ipsi.concertchat.applications.screenshot.ScreenshotDocument;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScreenshotChatExport extends AbstractHTMLColumnExport {

	public static final String IMAGE_SERVLET = "Image";

	protected void addMaterialIntoTable(Object material, StringBuffer html) {

		ScreenshotDocument doc = (ScreenshotDocument) material;
		html
			.append("<a name=\"")
			.append("Material_")
			.append(doc.getDocumentID())
			.append("\"></a>");
		html.append("<h2 align=\"center\">").append(escapeHtml(doc.getTitle())).append(
			"</h2>");

		html.append("<image src=\"");
		// Passes no markers and a scale of -1, the value createImageString uses for its link
		// target, while its thumbnail uses 100.
		html.append(
			createImageLink(
				IMAGE_SERVLET,
				getChannelID(),
				doc.getScreenshotID(),
				Collections.EMPTY_LIST,
				-1));
		html.append("\">");
		html.append("<hr>");

	}

	protected Object[] loadMaterial(
		IChannelStorage storage,
		DefaultReferencingContext documentStorage) {

		// The screenshot meta type from a fresh DefaultScreenshotModel is the history filter. Each
		// returned message is passed as one material entry to addMaterialIntoTable, which casts it
		// to ScreenshotDocument.
		HistoryAnswer answer =
			storage.queryCompleteHistory(new String[] { new DefaultScreenshotModel().getScreenshotMetaType() });
		return answer.getMessages();
	}

	protected void handleUnknownReference(
		StringBuffer buf,
		ArrayList unknownReferences) {
		Rectangle newRect = null;
		ArrayList docRectangles;
		// Collects the rectangles per screenshot, so each document is drawn once with all its
		// marks. References to other kinds of targets are skipped.
		HashMap screenShotRectMap = new HashMap();
		int size = unknownReferences.size();

		for (int i = 0; i < size; i++) {
			IReference ref = (IReference) unknownReferences.get(i);

			if (ref.getTarget() instanceof ScreenshotDocument) {
				ScreenshotDocument doc =
					(ScreenshotDocument) ref.getTarget();

				if (ref.getMarker() instanceof ImageMarker) {
					newRect = ((ImageMarker) ref.getMarker()).getRectangle();
				} else {
					// A reference without an ImageMarker still adds a null entry. This keeps the
					// document in the map, and createImageLink writes no marker for it.
					newRect = null;
				}

				docRectangles = (ArrayList) screenShotRectMap.get(doc);
				if (docRectangles == null) {
					docRectangles = new ArrayList();
					screenShotRectMap.put(doc, docRectangles);
				}

				docRectangles.add(newRect);

			}

		}

		// The HashMap key order decides the order of the images, so it can differ from the order
		// of the references.
		Iterator iter = screenShotRectMap.keySet().iterator();
		while (iter.hasNext()) {
			ScreenshotDocument doc = (ScreenshotDocument) iter.next();
			ArrayList list = (ArrayList) screenShotRectMap.get(doc);

			createImageString(
				buf,
				IMAGE_SERVLET,
				getChannelID(),
				doc.getScreenshotID(),
				list);

			if (iter.hasNext())
				buf.append(" & ");

		}
	}

	/**
	 * Writes a thumbnail inside a link. The link opens the image at scale -1 in the window or
	 * frame named bigimage, while the thumbnail itself uses scale 100. Both carry the same
	 * markers.
	 */
	public static void createImageString(
		StringBuffer buf,
		String imageServlet,
		String channelID,
		String imageID,
		ArrayList markerRectangles) {

		buf.append("<a href =");
		buf.append('\"').append(
			createImageLink(
				imageServlet,
				channelID,
				imageID,
				markerRectangles,
				-1)).append(
			'\"');

		buf.append(" target=\"bigimage\">");
		buf.append("<image src=");
		buf.append('\"').append(
			createImageLink(
				imageServlet,
				channelID,
				imageID,
				markerRectangles,
				100)).append(
			'\"');
		buf.append('>');
		buf.append("</a>");
	}

	private static String createImageLink(
		String imageServlet,
		String channelID,
		String ID,
		List markerRectangles,
		int scale) {
		StringBuffer buf = new StringBuffer();
		buf.append(imageServlet).append('?');
		buf.append("channelID").append('=').append(channelID).append('&');
		buf.append("imageID").append('=').append(ID).append('&');
		buf.append(ImageExport.MAX_LENGTH).append('=').append(scale);

		// Example: a rectangle at x 10, y 20 with width 30 and height 40 adds "&", MARKER,
		// "=10,20,30,40". Null entries add nothing.
		for (int i = 0; i < markerRectangles.size(); i++) {
			Rectangle r = (Rectangle) markerRectangles.get(i);
			if (r != null) {
				buf.append('&').append(ImageExport.MARKER).append('=');
				buf.append(r.x).append(',');
				buf.append(r.y).append(',');
				buf.append(r.width).append(',');
				buf.append(r.height);
			}
		}

		return buf.toString();
	}
}
