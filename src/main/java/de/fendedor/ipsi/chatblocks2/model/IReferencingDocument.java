package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewModel;

import java.util.Iterator;
import java.util.List;

/**
 * A referencing document is a document that can reference to other <tt>
 * ReferencingDocument</tt>s. It can be resolved (in the context of other
 * <tt>ReferencingDocument</tt>s) and delivers a List of <tt>ReferenceTo</tt>s.
 */
public interface IReferencingDocument extends IReferenceableDocument {
	/**
	 * Adds the given reference to the list of references of this document.
	 * 
	 * @param reference the reference to add to the list of references.
	 */
	public void addReferenceTo(IReference reference);

	/**
	 * Clears the list of references.
	 */
	public void clearReferences();

	/**
	 * Sets the given list of references for this document. For each
	 * reference set by this method the source is set to this
	 * referencing document.
	 * 
	 * @param references
	 *            the list of references for this document.
	 */
	public void setReferences(List references);

	/**
	 * Removes the given reference from the list of references.
	 * 
	 * @param reference the reference to remove from list of references.
	 */
	public void removeReferenceTo(IReference reference);

	/**
	 * Returns an Iterator for the List of References of this document.
	 * 
	 * @return an Iterator for the List of References of this document.
	 */
	public Iterator referencesTo();

	/**
	 * Sets the given view model for this document. The view model is used for a
	 * view of this referencing document.
	 * 
	 * @param viewModel_p the new view model for this.
	 */
	public void setReferencingDocViewModel(ISourceViewModel viewModel_p);

	/**
	 * Returns the view model set for this reference document.
	 * 
	 * @return the view model set for this reference document.
	 */
	public ISourceViewModel getReferencingDocViewModel();

}
