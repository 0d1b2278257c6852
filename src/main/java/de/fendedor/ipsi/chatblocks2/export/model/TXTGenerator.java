/*
 * Base for the plain-text exporters, with an empty header and footer. It supplies
 * getReferenceString, which walks a message's references in iterator order and joins a description
 * of each one with the separator chosen by the subclass.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.export.model.html.HTMLMaterial;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLPage;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IMarker;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;

import java.util.Iterator;

public abstract class TXTGenerator extends StringGenerator {

	// strings used to aggregate the output of referenced elements
	// header strings
	private String internalRefPrefix;

	private String externalRefPrefix;

	public static String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Initializes TXTGenerator with the prefixes for internal and external
	 * references.
	 */
	public TXTGenerator(String internalRefPrefix, String externalRefPrefix) {
		this.internalRefPrefix = internalRefPrefix;
		this.externalRefPrefix = externalRefPrefix;
	}

	protected String getHeader() {
		return "";
	}

	protected String getFooter() {
		return "";
	}

	private String getMessageReferenceDesc(IReferenceableDocument target, IMarker marker) {
		StringBuffer buf = new StringBuffer();
		// The index comes from the message list that chatRoomsToString or listModelToString fills
		// before any message is formatted. A target outside the exported chat gives indexOf's -1.
		int index = getIndex((IChatMessage) target);
		buf.append("Beitrag ").append(index).append(": ");
		buf.append(getMarkerText((IChatMessage) target, marker));
		return buf.toString();
	}

	private String getHTMLPageReferenceDesc(HTMLPage target, IMarker marker) {
		// getMaterial caches by page URL and registers a page on first sight. Unless setMaterials
		// preloaded the list, material numbers follow the order in which references first reach
		// each page.
		HTMLMaterial material = getMaterial(target);
		StringBuffer buf = new StringBuffer();
		buf.append("Material ").append(getMaterialID(material)).append(": ");
		buf.append(getMarkerText(material, marker));
		return buf.toString();
	}

	protected String getReferenceString(IReferencingDocument referencingMessage) {
		// description( marker)+seperator+description( marker)+seperator+...
		boolean firstReference = true;
		StringBuffer buf = new StringBuffer();

		Iterator iterator = referencingMessage.referencesTo();
		while (iterator.hasNext()) {
			IReference reference = (IReference) iterator.next();
			// Null references are skipped without clearing firstReference, so the separator is
			// written only between two real descriptions and never at the start.
			if (reference != null) {
				IReferenceableDocument target = reference.getTarget();
				IMarker marker = reference.getMarker();
				if (!firstReference) {
					buf.append(getInterReferenceSeparator());
				}
				firstReference = false;
				if (target instanceof HTMLPage) {
					buf.append(getHTMLPageReferenceDesc((HTMLPage) target, marker));
				} else if (target instanceof IChatMessage) {
					buf.append(getMessageReferenceDesc(target, marker));
				} else {
					// Targets of any other type still produce a placeholder text, so their
					// position in the joined list stays visible.
					buf.append("Unknown Reference target");
				}
			}
		}

		return buf.toString();
	}

	protected abstract String getInterReferenceSeparator();

}
