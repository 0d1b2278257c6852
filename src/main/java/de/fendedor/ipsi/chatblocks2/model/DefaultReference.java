package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.chatblocks2.referencing.IReferenceViewModel;

import java.io.Serializable;
import java.util.Iterator;

public class DefaultReference implements IReference, Serializable {

	static final long serialVersionUID = 3690839126117654902L;

	/**
	 * Source, target and view model are not serialized. After deserialization only targetID and
	 * marker remain, so the reference must be resolved again by ID through a context.
	 */
	private transient IReferencingDocument source = null;

	private transient IReferenceableDocument target = null;

	private transient IReferenceViewModel viewModel = null;

	private Object targetID = null;

	private IMarker marker = null;

	public DefaultReference() {
	}
	
	public DefaultReference(IReferencingDocument source_p,
			IReferenceableDocument target_p) {
		this(source_p, target_p, null);
	}

	/**
	 * Creates a reference from the given source to the target with the given marker.
	 * 
	 * @param source_p the source document.
	 * @param target_p the target document.
	 * @param marker_p the marker that marks the relation between source and
	 *            target.
	 */
	public DefaultReference(IReferencingDocument source_p,
			IReferenceableDocument target_p, IMarker marker_p) {
		setSource(source_p);
		setTarget(target_p, marker_p);
	}
	
	/**
	 * Returns the ID of the target of this reference.
	 * 
	 * @return the ID of the target of this reference.
	 */
	public Object getTargetID() {
		return targetID;
	}

	/**
	 * Sets the ID of the target of this reference.
	 * 
	 * @param targetID_p
	 */
	public void setTargetID(Object targetID_p) {
		targetID = targetID_p;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#setSource(de.fendedor.ipsi.chatblocks2.model.IReferencingDocument)
	 */
	public void setSource(IReferencingDocument source_p) {
		source = source_p;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#getSource()
	 */
	public IReferencingDocument getSource() {
		return source;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#getTarget()
	 */
	public IReferenceableDocument getTarget() {
		return target;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#setTarget(de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument,
	 *      de.fendedor.ipsi.chatblocks2.model.IMarker)
	 */
	public void setTarget(IReferenceableDocument target_p,
			IMarker marker_p) {
		target = target_p;
		if (target_p != null) {
			// The ID is copied from the target so that it survives serialization. A null target
			// clears it.
			targetID = target_p.getDocumentID();
		} else {
			targetID = null;
		}
		setMarker(marker_p);
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#getMarker()
	 */
	public IMarker getMarker() {
		return marker;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#setMarker(de.fendedor.ipsi.chatblocks2.model.IMarker)
	 */
	public void setMarker(IMarker marker_p) {
		// A null marker becomes an EmptyMarker, so after this call getMarker() is never null. The
		// no-argument constructor skips this and leaves the marker null.
		marker = marker_p != null ? marker_p : new EmptyMarker();
	}

	/**
	 * Checks if the source and target of this reference are set. If not the
	 * given source is set and the target ID is compared to the ids of the
	 * iterated <tt>IReferenceableDocument</tt>s; if they match, the
	 * <tt>IReferenceableDocument</tt> is set as the target of this reference.
	 * 
	 * @see AbstractReferencingContext
	 */
	public boolean resolveDocumentIDs(IReferencingDocument referencingDocument,
			Iterator referenceableDocumentsIterator) {
		// Already resolved: the iterator is left untouched and the given source is ignored.
		if (this.source != null && this.target != null) {
			return true;
		}
		// The source is replaced even if the search below fails.
		this.source = referencingDocument;
		while (referenceableDocumentsIterator.hasNext()) {
			IReferenceableDocument referenceableDocument = (IReferenceableDocument) referenceableDocumentsIterator
					.next();
			Object id = referenceableDocument.getDocumentID();
			// Every iterated document must have a non-null ID. A null targetID never matches, so
			// such a reference stays unresolved.
			if (id.equals(this.targetID)) {
				this.target = referenceableDocument;
				// The first matching document wins. It learns of the reference only here, once per
				// successful resolution.
				referenceableDocument.registerIncomingReference(this);
				return true;
			}
		}
		return false;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#setViewModel(de.fendedor.ipsi.chatblocks2.referencing.IReferenceViewModel)
	 */
	public void setViewModel(IReferenceViewModel viewModel_p) {
		viewModel = viewModel_p;
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReference#getViewModel()
	 */
	public IReferenceViewModel getViewModel() {
		return viewModel;
	}

//end of class
}
