package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;

/**
 * HTMLPage is the interface for material documents given by a URL.
 * 
 * 
 */
public interface HTMLPage extends IReferenceableDocument {
    /**
     * Identifies the page. DefaultHTMLPage bases equality on this value.
     */
    public String getURL();

    public void setURL(String url);
}
