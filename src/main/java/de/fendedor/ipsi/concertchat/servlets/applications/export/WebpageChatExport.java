package de.fendedor.ipsi.concertchat.servlets.applications.export;

import de.fendedor.ipsi.chatblocks2.export.model.StringGenerator;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.concertchat.applications.webpagechat.DefaultHTMLPageModel;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.server.IChannelStorage;
import de.fendedor.ipsi.utils.ArrayUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class WebpageChatExport extends AbstractHTMLColumnExport {

	/**
	 * Setting that lets the export fetch pages from loopback, link-local and private addresses
	 * (default false).
	 */
	public static final String LOCAL_PAGES = "ipsi.export.localPages";

	/** All HTMLPages as an array */
	private HTMLPage[] docsArray;

	/** All HTML documents of the pages as an array */
	private HTMLDocument[] htmlDocsArray;

	/**
	 * Holds for any page an arraylist with the information
	 * where to find images
	 */
	private ArrayList[] imageLists;

	/**
	 * Returns an object array of HTMLPages
	 *
	 */
	protected Object[] loadMaterial(
		IChannelStorage storage,
		DefaultReferencingContext documentStorage) {

		HistoryAnswer answer =
			storage.queryCompleteHistory(new String[] { DefaultHTMLPageModel.createTypedID(null) });
		Object[] list = answer.getMessages();
		int size = list.length;
		docsArray = new HTMLPage[size];
		htmlDocsArray = new HTMLDocument[size];
		imageLists = new ArrayList[size];

		for (int i = 0; i < size; i++) {
			HTMLPage page = (HTMLPage) list[i];
			docsArray[i] = page;
			htmlDocsArray[i] = getHTMLDocument(page);
		}
		return list;
	}

	public HTMLDocument getHTMLDocument(HTMLPage page) {
		HTMLDocument htmlHTMLDocument = null;
		try {
			HTMLEditorKit kit = new HTMLEditorKit();
			htmlHTMLDocument = (HTMLDocument) kit.createDefaultDocument();

			htmlHTMLDocument.putProperty(
				"IgnoreCharsetDirective",
				Boolean.TRUE);

			URL url = new URL(page.getURL());
			String protocol = url.getProtocol();
			if (!"http".equalsIgnoreCase(protocol)
				&& !"https".equalsIgnoreCase(protocol)) {
				throw new MalformedURLException(
					"Unsupported protocol: " + protocol);
			}

			// The server fetches the page: none of its own or its network's hosts, unless allowed.
			if (!SystemProperties.getBooleanProperty(LOCAL_PAGES, false)) {
				InetAddress[] addresses = InetAddress.getAllByName(url.getHost());
				for (int i = 0; i < addresses.length; i++) {
					if (addresses[i].isLoopbackAddress() || addresses[i].isLinkLocalAddress()
						|| addresses[i].isAnyLocalAddress() || addresses[i].isSiteLocalAddress()) {
						throw new IOException("Page of a local address not fetched: " + url);
					}
				}
			}

			InputStream is = url.openStream();
			kit.read(is, htmlHTMLDocument, 0);

			// alle img-Tags durchsuchen und relative durch absolute Pfade ersetzen ...
			convertImgSRC(page, htmlHTMLDocument);

		} catch (IOException e) {
			Log.debug("Not able to read the content", e);
		} catch (BadLocationException e) {
			Log.debug("Not able to read the content", e);

		}
		return htmlHTMLDocument;
	}

	/**
	 * Appends the anchor, heading, URL and body of the page
	 * to the material table.
	 *
	 */
	protected void addMaterialIntoTable(Object material, StringBuffer html) {
		HTMLPage page = (HTMLPage) material;
		int idx = ArrayUtilities.indexOf(docsArray, page);

		html.append("<a name=\"").append("Material_").append(idx).append(
			"\"></a>");
		html.append("<h2 align=\"center\">").append("Page ").append(idx + 1).append(
			"</h2>");
		html.append("<p>");
		html.append("URL: <a href=\"").append(escapeHtml(page.getURL())).append("\">");
		html.append(escapeHtml(page.getURL())).append("</a>");
		html.append("</p>");

		String body = getMaterialBody(page);
		html.append(body).append("<hr>");
	}

	private String getMaterialBody(HTMLPage page) {

		int idx = ArrayUtilities.indexOf(docsArray, page);
		HTMLDocument doc = htmlDocsArray[idx];

		StringWriter writer = new StringWriter();
		HTMLEditorKit kit2 = new HTMLEditorKit();

		try {
			kit2.write(writer, doc, 0, doc.getLength());
			return writer.getBuffer().toString();
		} catch (IOException e) {
		} catch (BadLocationException e) {
		}

		return "";
	}

	/**
	* convert relative img-src urls in absolute img-src urls
	*
	* @param page      the pages containing the document
    * @param doc       the HTMLDocument which src should be converted
	*/
	private void convertImgSRC(HTMLPage page, HTMLDocument doc) {
		URL originalURL = null;
		try {
			originalURL = new URL(page.getURL());
		} catch (MalformedURLException e) {
		}
		for (int i = 0; (i < doc.getLength()); i++) {
			Element e = doc.getCharacterElement(i);
			if (e != null && e.getName().equals("img")) {
				AttributeSet attr = e.getAttributes();
				Enumeration attribsEnum = attr.getAttributeNames();
				// alle attributnamen enumeratorn durch suchen bis zum src-name
				Object srcName = getImgSrc(attribsEnum);
				if (srcName != null) {
					// wenn gefunden, entnehme alten wert und geb neuen wert
					// zusammen
					Object srcValue = attr.getAttribute(srcName);
					String value = srcValue.toString();
					if (!value.equals("")) {
						URL newPath;
						try {
							newPath = new URL(originalURL, value);
							MutableAttributeSet setNew = new SimpleAttributeSet();
							setNew.addAttributes(attr);
							// alten attribut entfernen
							setNew.removeAttribute(srcName);
							// neuen attribut hinzufuegen
							setNew.addAttribute(
								srcName,
								newPath.toExternalForm());
							// nur ein Zeichen ab dem Anfang des img-Elements
							doc.setCharacterAttributes(
								e.getStartOffset(),
								1,
								setNew,
								true);
						} catch (MalformedURLException e1) {
							Log.debug("Some bug in URL computation: ", e1);
						}
					}
				}
			}
		}
	}

	/** Search the given attribute names for the source attribute
	and return it, or null if there is none.
	 */
	private Object getImgSrc(Enumeration attribsEnum) {
		Object srcName = null;
		// alle attributnamen nach src durchsuchen
		while (attribsEnum.hasMoreElements()) {
			srcName = attribsEnum.nextElement();
			String name = srcName.toString();
			if (name.equals("src")) {
				return srcName;
			}

		}
		return null;
	}
	
	protected void handleUnknownReference(StringBuffer buf,
			ArrayList unknownReferences) {
		for (int i = 0; i < unknownReferences.size(); i++) {
			IReference reference = (IReference) unknownReferences.get(i);
			if (reference.getTarget() instanceof HTMLPage) {
				buf.append(getHTMLPageReferenceDesc((HTMLPage) reference.getTarget(),
					reference.getMarker())).append("<br>");
			}
		}
	}

	private String getHTMLPageReferenceDesc(
		HTMLPage page,
		IMarker marker) {
		StringBuffer buf = new StringBuffer();
		int idx = ArrayUtilities.indexOf(docsArray, page);
		buf.append("<a href =\"#").append("Material_").append(idx).append(
			"\">");
		idx++;
		buf.append("Page ").append(idx).append("</a>: ").append(
			escapeHtml(getReferencedContent(idx - 1, marker)));
		return buf.toString();
	}

	private int getImageIndex(HTMLDocument docSrc, int i) {
		int idx = ArrayUtilities.indexOf(htmlDocsArray, docSrc);

		if (imageLists[idx] == null) {
			// Startoffsets aller img-Elemente einmalig sammeln
			imageLists[idx] = new ArrayList();
			int length = docSrc.getLength();
			for (int i2 = 0; (i2 < length); i2++) {
				Element e = docSrc.getCharacterElement(i2);
				if (e != null && e.getName().equals("img")) {
					imageLists[idx].add(new Integer(e.getStartOffset()));
				}
			}
		}
		for (int i2 = 0; (i2 < imageLists[idx].size()); i2++) {
			Integer offset = (Integer) imageLists[idx].get(i2);
			if (offset.intValue() == i)
				return i2 + 1;

		}
		return -1;
	}

	public String getReferencedContent(int docID, IMarker marker) {
		if (marker == null || marker.isEmpty()) {
			return StringGenerator.loadString("reference.wholematerial");
		}

		HTMLDocument doc = htmlDocsArray[docID];
		if (marker instanceof TextMarker) {
			// Markierung im Text
			int offset = ((TextMarker) marker).getOffset();
			int length = ((TextMarker) marker).getLength();
			try {
				String markedText = doc.getText(offset, length);
				return StringGenerator.removeLineBreaks(markedText);

			} catch (BadLocationException e) {
				Log.debug("", e);
			}
			return "";
		}
		if (marker instanceof ImageMarker) {
			return new StringBuffer(
				StringGenerator.loadString("reference.image")).append(
				getImageIndex(doc, ((ImageMarker) marker).getOffset())).toString();
		}
		return marker.toString();
	}

}
