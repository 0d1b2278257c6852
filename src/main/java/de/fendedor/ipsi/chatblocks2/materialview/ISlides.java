/*
 * Contract for a slide collection: a ListModel of slides plus bookkeeping that marks referenceable
 * documents as unpublished, checks and removes that mark, and sends such a document.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;

import javax.swing.ListModel;

/**
 * 
 * Defines all functions to manage a set of slides.
 * 
 * 
 *
 */
public interface ISlides {

    public abstract ListModel getSlidesModel();

    public abstract boolean isUnpublished(IReferenceableDocument slideDoc);

    public abstract void addUnpublishedDocument(IReferenceableDocument slideDoc);

    public abstract void removeUnpublishedDocument(IReferenceableDocument slideDoc);

    public abstract void sendUnpublishedDocument(IReferenceableDocument slideDoc);

}
