/*
 * Represents a material document given only by a URL string. The page acts as its own document ID,
 * so any table keyed by document ID compares pages by URL. The view model and the incoming
 * references are transient, which means only the URL survives serialization. Incoming references
 * are collected lazily, duplicates are skipped, and callers get a read-only view of them.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DefaultHTMLPage implements the HTMLPage interface. It can be instantiated
 * directly.
 * 
 * Equals and hashCode methods are based on the URL.
 * 
 * 
 */
public class DefaultHTMLPage implements HTMLPage, Serializable {
    private static final long serialVersionUID = 2086467502313632488L;

    private String url = "";

    private transient ITargetViewModel viewModel;

    public DefaultHTMLPage() {
    }

    public DefaultHTMLPage(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String URL) {
        this.url = URL;
    }

    /**
     * Because the page is its own ID, two pages with the same URL are the same key in ID-keyed
     * maps, and the ID's toString is the URL.
     */
    public Object getDocumentID() {
        return this;
    }

    public boolean equals(Object obj) {
        // Accepts any HTMLPage implementation, not only this class. If the URL is null,
        // getURL().equals and hashCode throw NullPointerException.
        if (!(obj instanceof HTMLPage))
            return false;
        HTMLPage page = (HTMLPage) obj;
        return getURL().equals(page.getURL());
    }

    public int hashCode() {
        return getURL().hashCode();
    }

    public String toString() {
        return url;
    }

    /**
     * Sets the view model for this document.
     * 
     * @param viewModel
     *            the view model
     */
    public void setReferenceableDocViewModel(ITargetViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ITargetViewModel getReferenceableDocViewModel() {
        return viewModel;
    }

    /**
     * Stays null until the first registration, and it is null again after deserialization because
     * the field is transient.
     */
    private transient List incomingReferences = null;

    private transient List unmodifyableIncomingReferences = null;

    public void registerIncomingReference(IReference ref) {
        if (incomingReferences == null) {
            incomingReferences = new ArrayList();
        }
        // The duplicate check uses the IReference's own equals.
        if (!incomingReferences.contains(ref)) {
            incomingReferences.add(ref);
        }
    }

    public List getIncomingReferences() {
        // While nothing is registered, EMPTY_LIST is returned and nothing is cached. Once a list
        // exists, the unmodifiable wrapper is created once and reused. It is a live view, so
        // references registered later also appear in it.
        if (unmodifyableIncomingReferences == null) {
            if (incomingReferences == null) {
                return Collections.EMPTY_LIST;
            }
            unmodifyableIncomingReferences = Collections
                    .unmodifiableList(incomingReferences);
        }
        return unmodifyableIncomingReferences;
    }

}
