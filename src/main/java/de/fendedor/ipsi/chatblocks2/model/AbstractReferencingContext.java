package de.fendedor.ipsi.chatblocks2.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.AbstractListModel;

/**
 * An abstract implementation of an <tt>IReferencingContext</tt> that
 * includes all necessary methods to check for resolvable/unresolved references.<br>
 * Note: if this context has a parent context, resolving and the check of
 * unresolved references are delegated to the parent.<br>
 * Subclasses have to implement the getSize() and getElementAt(int) methods of
 * the ListModel they are extending here.
 */
public abstract class AbstractReferencingContext extends AbstractListModel
		implements IReferencingContext {

	/**
	 * A list of references that have not been resolved yet. The order of the
	 * references in this list has nothing to say about their order of the
	 * creation time stamp.
	 */
	private ArrayList unresolvedReferences = new ArrayList();

	/**
	 * The parent context of this context.
	 */
	private IReferencingContext parentContext;
	
	/**
	 * Returns the parent context of this context.
	 * 
	 * @return the parent context of this context.
	 */
	protected IReferencingContext getParentContext() {
		return parentContext;
	}

	/**
	 * Sets the given referencing context as parent for this context. If the
	 * parent context is not null it resolves the unresolved references of this
	 * context.
	 * 
	 * @param parentContext_p
	 *            the new parent context.
	 */
	public void setParentContext(IReferencingContext parentContext_p) {
		// Each pending reference is handed to the new parent to resolve, and the entries also stay
		// in this list. Passing null only detaches; nothing is resolved again.
		this.parentContext = parentContext_p;
		if (this.parentContext != null) {
			for (int i = 0; i < unresolvedReferences.size(); i++) {
				IReference reference = (IReference) unresolvedReferences.get(i);
				this.parentContext.resolve(reference);
			}
		}
	}

	/**
	 * Checks if there are unresolved references to the given
	 * <tt>IReferenceableDocument</tt>. Unresolved references pointing to the
	 * given referenceable document get it as their target.
	 * If there is a parent, the parent checks the unresolved references.
	 * 
	 * @param referenceableDocument
	 *            the new referenceable document.
	 */
	protected void checkUnresolvedReferences(
			IReferenceableDocument referenceableDocument) {
		if (parentContext != null) {
			// The parent of this context will check the unresolved references.
			return;
		}
		// One iterator is reused for all pending references. It yields only the new document, so
		// each reference is tested against that document alone rather than the whole context.
		SingleElementIterator elementIterator = new SingleElementIterator(
				referenceableDocument);
		for (int i = 0; i < unresolvedReferences.size(); i++) {
			// Rewound before every reference. Without this only the first reference would see the
			// document, and the rest would find the iterator already used up.
			elementIterator.setUnread(true);
			IReference reference = (IReference) unresolvedReferences.get(i);
			if (reference.resolveDocumentIDs(reference.getSource(), elementIterator)) {
				unresolvedReferences.remove(i);
				i--;
			}
		}
	}

	/**
	 * Checks if the references of the given <tt>IReferencingDocument</tt> are
	 * resolved or not. If there are unresolved references they are added to the
	 * list of unresolved references.
	 * 
	 * @param referencingDocument
	 */
	public void resolve(IReferencingDocument referencingDocument) {
		if (parentContext != null) {
			parentContext.resolve(referencingDocument);
		} else {
			// Each reference gets this document as its source first, because resolve(IReference)
			// passes reference.getSource() on.
			Iterator iterator = referencingDocument.referencesTo();
			while (iterator.hasNext()) {
				IReference reference = (IReference) iterator.next();
				reference.setSource(referencingDocument);
				resolve(reference);
			}
		}
	}

	/**
	 * Tries to resolve the given <tt>IReference</tt> against the documents of
	 * this context. If it cannot be resolved, it is added to the list of
	 * unresolved references.
	 * 
	 * @param reference
	 */
	public void resolve(IReference reference) {
		if (parentContext != null) {
			parentContext.resolve(reference);
		} else {
			// Searches every document that iterator() yields. A reference that finds no match is
			// appended and retried in checkUnresolvedReferences as documents arrive. Resolving the
			// same reference twice without a match appends it twice.
			boolean resolved = reference.resolveDocumentIDs(
					reference.getSource(), iterator());
			if (!resolved) {
				unresolvedReferences.add(reference);
			}
		}
	}

	/**
	 * Iterator over exactly one document, which can be rewound with setUnread(true). remove() does
	 * nothing.
	 */
	static class SingleElementIterator implements Iterator {

		private IReferenceableDocument document;

		private boolean unread = true;

		public SingleElementIterator(IReferenceableDocument document) {
			this.document = document;
		}

		public boolean hasNext() {
			return unread;
		}

		public Object next() {
			if (unread) {
				unread = false;
				return document;
			} else {
				throw new NoSuchElementException("Single element already read.");
			}
		}

		public void remove() {
		}

		public void setUnread(boolean flag) {
			unread = flag;
		}

	}

//end of class
}
