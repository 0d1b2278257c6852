package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.utils.lists.IChangeableListModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class extends {@link de.fendedor.ipsi.framework.SharedListModel} to provide a
 * transaction save mechanism for changing its list model.
 * 
 * This class transfers all add an remove operations to the model into a
 * transaction enabled list model. To do so it replaces all object that are not
 * {@link ISharedObject}, as e.g. Strings, to make them also transaction save.
 * 
 * You can use this class as usual as e.g. the DefaultListModel that is used
 * inside {@link de.fendedor.ipsi.framework.SharedListModel} was used
 * 
 * @see SharedListModel
 */
public class SharedChangeableListModel extends SharedListModel implements
		IChangeableListModel {

	/**
	 * create the model with no owner and not observing elements it displays
	 */
	public SharedChangeableListModel() {
		// Defaults to not observing the displayed elements.
		this(false);
	}

	/**
	 * create the model with no owner, but decide if the model should listen to
	 * the elements it displays
	 * 
	 * @param observeElementsAndFireContentChangeEvents
	 *            if set to true, the model will listen to the elements
	 *            displayed. If one of these elements change, it will reflect
	 *            this by firing a contentChanged event.
	 */
	public SharedChangeableListModel(
			boolean observeElementsAndFireContentChangeEvents) {
		super(observeElementsAndFireContentChangeEvents);
	}

	/**
	 * @see GenericListModel#GenericListModel(Object)
	 */
	public SharedChangeableListModel(Object eventSource) {
		super(eventSource);
	}

	/**
	 * @see GenericListModel#GenericListModel(Object, boolean)
	 */
	public SharedChangeableListModel(Object eventSource,
			boolean observeElementsAndFireContentChangeEvents) {
		super(eventSource, observeElementsAndFireContentChangeEvents);
	}

	/**
	 * Inserts the specified object at the given position of this list.
	 * 
	 * The object will be added not to the original list, but to a separate list
	 * that is hold inside a {@link de.fendedor.ipsi.framework.ISharedObject}. We do
	 * this, because we want to make the complete display list transaction save.
	 * 
	 * This implies, that we have to insert the reference of the object into the
	 * separated list, as obtained from {@link ObjectReference#getReference}.
	 * 
	 * @param index
	 *            The position at which the element should be inserted.
	 * @param value
	 *            The element that should be inserted.
	 */
	public void add(final int index, final Object value) {
		(new AbstractOperation("insertTransaction at index " + index,
				getSharedVector()) {
			void operation() {
				// The list stores the value returned by ObjectReference.getReference, not the
				// value itself. getOriginalElementAt maps each entry back with
				// ObjectReference.getObject when it is read.
				getList().add(index, ObjectReference.getReference(value));
			}
		}).doOperation();
	}

	public void addElement(final Object obj) {
		(new AbstractOperation("addTransaction", getSharedVector()) {
			void operation() {
				getList().add(ObjectReference.getReference(obj));
			}
		}).doOperation();
	}

	public void addAll(final Collection elements, final int index) {
		(new AbstractOperation("addAllTransaction", getSharedVector()) {
			void operation() {
				List references = new ArrayList();
				for (Iterator it = elements.iterator(); it.hasNext();) {
					references.add(ObjectReference.getReference(it.next()));
				}
				getList().addAll(index, references);
			}
		}).doOperation();
	}

	public void addElementIfNotAlreadyThere(final Object obj) {
		(new AbstractOperation("addIfNotAlreadyThereTransaction",
				getSharedVector()) {
			void operation() {
				// The duplicate check compares references, because references are what the list
				// holds. A value that is already present is not added a second time.
				Object mayBeReference = ObjectReference.getReference(obj);

				if (!getList().contains(mayBeReference)) {
					getList().add(mayBeReference);
				}
			}
		}).doOperation();
	}

	/**
	 * The index is captured when the method is called. The operation uses that index later,
	 * whatever the list holds by then.
	 */
	public void removeElementAt(final int index) {
		(new AbstractOperation("removeAtTransaction at index " + index,
				getSharedVector()) {
			void operation() {
				getList().remove(index);
			}
		}).doOperation();
	}

	public boolean removeElement(final Object obj) {
		(new AbstractOperation("removeTransaction", getSharedVector()) {
			void operation() {
				// The removal matches on the reference. Under the List.remove(Object) contract,
				// only the first equal entry is removed.
				getList().remove(ObjectReference.getReference(obj));
			}
		}).doOperation();

		return true;
	}

}
