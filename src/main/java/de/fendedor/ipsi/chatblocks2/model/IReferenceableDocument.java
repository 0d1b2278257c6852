package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;

import java.util.List;

/**
 * A referenceable document is a document that can be a target of references.
 */
public interface IReferenceableDocument {
	/**
	 * Returns the ID of this referenceable document. This id
	 * is used to find this message as target of a send reference.
	 * 
	 * @return the ID used to find this <tt>IReferenceableDocument</tt>.
	 */
	public Object getDocumentID();

	/**
	 * Sets the given view model for the <tt>IReferenceableDocument</tt> of
	 * this referenceable document.
	 * 
	 * @param viewModel_p the new view model.
	 */
	public void setReferenceableDocViewModel(ITargetViewModel viewModel_p);

	/**
	 * Returns the view model for the referenceable document of this message.
	 * 
	 * @return the view model for the referenceable document of this message.
	 */
	public ITargetViewModel getReferenceableDocViewModel();

	/**
	 * Adds the given reference to the list of incoming references for this
	 * document.
	 */
	public void registerIncomingReference(IReference reference_p);

	/**
	 * Returns the list of incoming references for this document.
	 */
	public List getIncomingReferences();
}
