package de.fendedor.ipsi.chatblocks2.model;

import java.util.Iterator;

import javax.swing.ListModel;

/**
 * This interface defines methods to collect <tt>IReferenceableDocument</tt>s
 * and to resolve <tt>IReferencingDocument</tt>s. Typically a context also
 * extends a <tt>ListModel</tt> to offer the collected <tt>
 * IReferenceableDocument</tt>s to a list based view, e.g. in a chat window.
 */
public interface IReferencingContext extends ListModel {
	/**
	 * Adds the given <tt>IReferenceableDocument</tt> to this context.
	 * 
	 * @param referenceableDocument
	 *            the new referenceable document to add.
	 */
	public void add(IReferenceableDocument referenceableDocument);

	/**
	 * Removes the given document from this context; the counterpart of add. Removal does not undo
	 * resolution. GlobalReferencingContext ignores removal events, so references already resolved
	 * to the removed document keep it as their target. DefaultReference reports itself resolved
	 * once it has both a source and a target.
	 */
	public void remove(IReferenceableDocument referenceableDocument);

	/**
	 * Returns an iterator for the list of referenceable documents.
	 * 
	 * @return an iterator for the list of referenceable documents.
	 */
	public Iterator iterator();

	/**
	 * Resolves the given referencing document. This means that in the first
	 * place the list of references is take and for every reference to resolve
	 * this context is used to find an existing referenceable document in the
	 * list.
	 * 
	 * @param referencingDocument_p
	 *            the document to look up the references for.
	 */
	public void resolve(IReferencingDocument referencingDocument_p);

	/**
	 * Resolves the given <tt>IReference</tt>. Afterwards the reference is
	 * resolved or unresolved (i.e. the target is set).
	 * 
	 * @param reference
	 *            the reference to resolve.
	 */
	public void resolve(IReference reference);
	
	/**
	 * Sets the parent for this referencing context. If there is a parent, it
	 * takes over the resolving of referencing documents. If this method is
	 * called with null as parent, it calls the continuance of resolving by
	 * itself.
	 * 
	 * @param parent
	 *            the parent referencing context.
	 */
	public void setParentContext(IReferencingContext parent);
}
