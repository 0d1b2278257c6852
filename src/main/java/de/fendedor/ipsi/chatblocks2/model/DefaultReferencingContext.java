/*
 * Keeps referenceable documents in insertion order and publishes them as a list model, firing
 * index-based added and removed events for each change. Adding also hands the new document to
 * checkUnresolvedReferences of the abstract base. Identity comparison decides which entry remove
 * deletes.
 */
package de.fendedor.ipsi.chatblocks2.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A referencing context that keeps its <tt>IReferenceableDocument</tt>s in a
 * plain list. Every change is fired with this context as event source, so a
 * parent <tt>GlobalReferencingContext</tt> can look the new documents up in it
 * and resolve references that arrived before their targets.
 */
public class DefaultReferencingContext extends AbstractReferencingContext {

	private ArrayList documents = new ArrayList();

	/**
	 * Appends the document and retries the pending references against it (a
	 * parent context does this through the fired event instead).
	 */
	public void add(IReferenceableDocument referenceableDocument) {
		// The index is taken before the add, so the event names the position the document now
		// holds, e.g. 0 for the first document.
		int index = documents.size();
		documents.add(referenceableDocument);
		// The event fires first, and only then are the pending references retried against the new
		// document.
		fireIntervalAdded(this, index, index);
		checkUnresolvedReferences(referenceableDocument);
	}

	/**
	 * Removes the document itself, not an equal one (e.g. another copy of the
	 * same message).
	 */
	public void remove(IReferenceableDocument referenceableDocument) {
		for (int index = 0; index < documents.size(); index++) {
			if (documents.get(index) == referenceableDocument) {
				// Only the first identical entry is removed; a document added twice stays in the
				// list once.
				documents.remove(index);
				fireIntervalRemoved(this, index, index);
				return;
			}
		}
	}

	/**
	 * Removes all documents with a single removal event.
	 */
	public void clear() {
		int size = documents.size();
		if (size > 0) {
			documents.clear();
			// The event covers the old indexes 0 to size-1; nothing fires when the list was
			// already empty.
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	/**
	 * Iterates over a copy, so documents may be added while iterating.
	 */
	public Iterator iterator() {
		return new ArrayList(documents).iterator();
	}

	public int getSize() {
		return documents.size();
	}

	public Object getElementAt(int index) {
		return documents.get(index);
	}

//end of class
}
