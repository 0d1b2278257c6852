/*
 * Loads one material page into a Swing HTMLDocument at construction, either from a copy made in
 * the export folder or directly from its URL, and then serves it to the exporters. getContent
 * writes the whole document back out as HTML, and getReferencedContent turns a marker into a short
 * description by reading the document's text or counting its img elements. A page that cannot be
 * loaded leaves an empty default document, so both methods still work afterwards.
 */
package de.fendedor.ipsi.chatblocks2.export.model.html;

import de.fendedor.ipsi.chatblocks2.export.model.StringGenerator;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.ImageMarker;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.utils.HTMLPageLocalCopy;
import de.fendedor.ipsi.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * One material page of an export. With a local folder the page and its
 * images are copied next to the export file first (images into
 * "material_&lt;name&gt;_files", with relative img sources), so the inlined
 * content finds them; otherwise the page is read from its URL.
 */
public class HTMLMaterial {

	private URL materialURL;

	/**
	 * Parsed page; replaced by a fresh empty document when loading fails, so it is never null
	 * after the constructor.
	 */
	private HTMLDocument document;

	public HTMLMaterial(HTMLPage page, File localFolder) throws MalformedURLException {
		materialURL = new URL(page.getURL());
		HTMLEditorKit kit = new HTMLEditorKit();
		document = (HTMLDocument) kit.createDefaultDocument();
		// Without this property a charset declared in the page's meta tag makes the Swing parser
		// throw ChangedCharSetException; with it the declaration is ignored.
		document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		try {
			InputStream in;
			if (localFolder != null) {
				// the prefix keeps the copy from overwriting the export file itself
				String name = "material_" + new File(materialURL.getPath()).getName();
				// A page whose name lacks an htm or html ending, e.g. a path ending in show, is
				// saved as material_show.html so the copy opens as HTML.
				if (!name.toLowerCase().endsWith(".html") && !name.toLowerCase().endsWith(".htm"))
					name += ".html";
				File localFile = new File(localFolder, name);
				// The image folder name drops the extension: material_page.html gives
				// material_page_files.
				File imgFolder = new File(localFolder, name.substring(0, name.lastIndexOf('.')) + "_files");
				new HTMLPageLocalCopy(materialURL, localFile, imgFolder).copyToLocal();
				in = new FileInputStream(localFile);
			} else {
				in = materialURL.openStream();
			}
			try {
				// Reads into the empty document from position 0; the finally block closes the
				// stream even when parsing throws.
				kit.read(in, document, 0);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// an unreachable page is exported with an empty body
			Log.debug("Cannot read material " + materialURL, e);
			// Replaces a possibly half-filled document with a fresh empty one.
			document = (HTMLDocument) kit.createDefaultDocument();
		}
	}

	public URL getMaterialURL() {
		return materialURL;
	}

	/**
	 * The whole page as HTML, always with a body element.
	 */
	public String getContent() {
		StringWriter out = new StringWriter();
		try {
			// Writes the full range from 0 to getLength, i.e. the whole document.
			new HTMLEditorKit().write(out, document, 0, document.getLength());
		} catch (Exception e) {
			Log.debug("Cannot write material " + materialURL, e);
			// Fallback markup with an empty body when writing fails.
			return "<html><body></body></html>";
		}
		return out.toString();
	}

	/**
	 * Describes the part of this page the marker points at: the marked text,
	 * the number of the marked image or the whole material.
	 */
	public String getReferencedContent(IMarker marker) {
		if (marker == null || marker.isEmpty()) {
			return StringGenerator.loadString("reference.wholematerial");
		}
		if (marker instanceof TextMarker) {
			TextMarker textMarker = (TextMarker) marker;
			try {
				// Offset and length are positions in the parsed document's text, not in the HTML
				// source; a range outside the document is logged and gives an empty string.
				return StringGenerator.removeLineBreaks(document.getText(textMarker.getOffset(), textMarker.getLength()));
			} catch (BadLocationException e) {
				Log.debug("", e);
			}
			return "";
		}
		if (marker instanceof ImageMarker) {
			// The image number is appended to the localized label; an offset at which no img
			// starts gives -1.
			return StringGenerator.loadString("reference.image") + getImageIndex(((ImageMarker) marker).getOffset());
		}
		// Any other marker type is described by its own toString.
		return marker.toString();
	}

	/**
	 * Returns the 1-based number of the img element starting at the offset, or -1.
	 */
	private int getImageIndex(int offset) {
		int index = 0;
		// Scans every position and counts an img only at its start offset, so each image counts
		// once; e.g. with images starting at positions 3 and 9, offset 9 yields 2 and offset 5
		// yields -1.
		for (int i = 0; i < document.getLength(); i++) {
			Element e = document.getCharacterElement(i);
			if (e != null && e.getName().equals("img") && e.getStartOffset() == i) {
				index++;
				if (i == offset)
					return index;
			}
		}
		return -1;
	}
}
