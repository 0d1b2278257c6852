package de.fendedor.ipsi.chatblocks2.model;

import de.fendedor.ipsi.utils.lists.CombinedListModel;
import de.fendedor.ipsi.utils.lists.Interval;

import java.util.Iterator;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A special class that extends the AbstractReferencingContext by a mechanism to
 * gather different <tt>IReferencingContext</tt>s into one context. The
 * combination of the lists is done using a <tt>CombinedListModel</tt>.
 * 
 * @see CombinedListModel
 */
public class GlobalReferencingContext extends AbstractReferencingContext {

	/**
	 * The combination of the previously added <tt>IReferencingContext</tt>s and
	 * the context for single documents.
	 */
	private CombinedListModel combinedListModel;

	/**
	 * A <tt>DefaultReferencingContext<tt> that is used to add single <tt>
	 * IReferencableDocument</tt>s to this context.
	 */
	private AbstractReferencingContext singleDocuments;

	/**
	 * Checks if the unresolvedReferences can be resolved if some more <tt>
	 * IReferenceableDocuments</tt> have been added.
	 * 
	 * @see AbstractReferencingContext#checkUnresolvedReferences(IReferenceableDocument)
	 */
	private ListDataListener newElementResolveChecker = new ListDataListener() {

		public void intervalAdded(ListDataEvent e) {
			tryResolving(e);
		}

		// Removals are ignored, so references already resolved to a removed document keep it as
		// their target.
		public void intervalRemoved(ListDataEvent e) {
			return;
		}

		public void contentsChanged(ListDataEvent e) {
			tryResolving(e);
		}

		// The event source is the child context that changed, so the indices are positions in that
		// child, not in the combined list. Changed elements are checked the same way as newly
		// added ones.
		private void tryResolving(ListDataEvent e) {
			Interval interval = Interval.getValidInterval(e.getIndex0(), e
					.getIndex1());
			ListModel model = (ListModel) e.getSource();
			for (int i = interval.getIndex0(); i <= interval.getIndex1(); i++) {
				IReferenceableDocument referenceableDocument = (IReferenceableDocument) model
						.getElementAt(i);
				checkUnresolvedReferences(referenceableDocument);
			}
		}

	};

	/**
	 * Creates a new <tt>GlobalReferencingContext</tt>.
	 */
	public GlobalReferencingContext() {
		// The single-document context is registered like any other child. It gets this as its
		// parent, and its additions reach the resolve checker.
		combinedListModel = new CombinedListModel(this);
		singleDocuments = new DefaultReferencingContext();
		addReferencingContext(singleDocuments);
	}

	/**
	 * Checks the unresolved references of the moved context with the elements
	 * of this context.
	 * 
	 * @param context_p the context to move into this context.
	 */
	public void addReferencingContext(IReferencingContext context_p) {
		if (context_p == null) {
			return;
		}
		// A context that is already combined is left alone, so its listener is not attached twice.
		if (combinedListModel.containsModel(context_p)) {
			return;
		}
		// Documents the new context already holds are checked against pending references here,
		// before the listener is attached. The listener only reports later additions.
		Iterator newContextElements = context_p.iterator();
		while (newContextElements.hasNext()) {
			IReferenceableDocument referenceableDocument = (IReferenceableDocument) newContextElements
					.next();
			checkUnresolvedReferences(referenceableDocument);
		}
		// Setting the parent hands the child's pending references to this context's resolve. That
		// search covers the combined list, and the child is added to that list only afterwards.
		context_p.setParentContext(this);
		context_p.addListDataListener(newElementResolveChecker);
		combinedListModel.addListModel(context_p);
	}

	/**
	 * Removes the given <tt>IReferencingContext</tt> from this context.
	 * 
	 * @param context_p the context to remove.
	 */
	public void removeReferencingContext(IReferencingContext context_p) {
		if (context_p == null) {
			return;
		}
		// Pending references the removed context handed over stay in this context's list.
		context_p.setParentContext(null);
		context_p.removeListDataListener(newElementResolveChecker);
		combinedListModel.removeListModel(context_p);
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return combinedListModel.getSize();
	}

	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return combinedListModel.getElementAt(index);
	}

	/**
	 * This method adds a single <tt>IReferenceableDocument</tt> to the
	 * <tt>combinedListModel</tt>.
	 * 
	 * @param referenceableDocument
	 *            the new referenceable document.
	 */
	public void add(IReferenceableDocument referenceableDocument) {
		singleDocuments.add(referenceableDocument);
	}
	
	public void remove(IReferenceableDocument referenceableDocument) {
		singleDocuments.remove(referenceableDocument);
	}

	/**
	 * @see de.fendedor.ipsi.chatblocks2.model.IReferencingContext#iterator()
	 */
	public Iterator iterator() {
		return combinedListModel.iterator();
	}

	/**
	 * Listeners register with the combined model, not with AbstractListModel's own list, so their
	 * events come from the combined model.
	 */
	public void addListDataListener(ListDataListener l) {
		combinedListModel.addListDataListener(l);
	}

	public void removeListDataListener(ListDataListener l) {
		combinedListModel.removeListDataListener(l);
	}

	public ListDataListener[] getListDataListeners() {
		return combinedListModel.getListDataListeners();
	}


//end of class
}
