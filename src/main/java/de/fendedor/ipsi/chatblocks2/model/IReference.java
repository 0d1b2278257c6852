package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.chatblocks2.referencing.IReferenceViewModel;

import java.util.Iterator;

/**
 * An <tt>IReference</tt> is the link between two chat messages. It has a
 * source and a target. Additionally a reference uses a <tt>marker</tt> to
 * describe the relation of source and target, e.g. a text segment in the source
 * message as reference to another message. The source of a reference is an
 * <tt>ReferencingDocument</tt>, the target an <tt>ReferenceableDocument</tt>,
 * both are views on the same chat message. The <tt>viewModel</tt> of a
 * <tt>IReference</tt> serves as view to this reference.
 */
public interface IReference {
	/**
	 * Returns the source of this reference.
	 * 
	 * @return the source of this reference.
	 */
	public IReferencingDocument getSource();

	/**
	 * Sets the source of this reference.
	 * 
	 * @param source_p
	 *            the new source.
	 */
	public void setSource(IReferencingDocument source_p);

	/**
	 * Returns the target of this reference.
	 * 
	 * @return the target of this reference.
	 */
	public IReferenceableDocument getTarget();

	/**
	 * Sets the target of this reference and gives it a marker to describe the
	 * relation of source and target.
	 * 
	 * @param target_p
	 *            the new target.
	 * @param marker_p
	 *            the new marker.
	 */
	public void setTarget(IReferenceableDocument target_p, IMarker marker_p);

	/**
	 * Returns the marker describing the relation of source and target of this
	 * reference.
	 * 
	 * @return the marker describing the relation.
	 */
	public IMarker getMarker();

	/**
	 * Sets the relation marker of this reference.
	 * 
	 * @param marker_p the new marker.
	 */
	public void setMarker(IMarker marker_p);

	/**
	 * Tries to resolve this reference by looking up its target among the
	 * iterated referenceable documents.
	 * 
	 * @param source_p
	 *            the source document of this reference.
	 * @param referenceableDocumentsIterator
	 *            the referenceable documents to search the target in.
	 * @return true if the reference is resolved, false otherwise.
	 */
	public boolean resolveDocumentIDs(IReferencingDocument source_p,
			Iterator referenceableDocumentsIterator);

	/**
	 * Sets the view model of this reference.
	 * 
	 * @param viewModel_p the new view model.
	 */
	public void setViewModel(IReferenceViewModel viewModel_p);

	/**
	 * Returns the view model of this reference.
	 * 
	 * @return the view model of this reference.
	 */
	public IReferenceViewModel getViewModel();
}
