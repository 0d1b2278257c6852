package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.utils.IPropertyHolder;
import de.fendedor.ipsi.utils.lists.GenericListModel;

import java.util.List;

/**
 * This class is a model for e.g. a JList to be used inside an IPSI application.
 * 
 * This model instance can be used in a similar way as the DefaultListModel.
 * 
 * The model implemented in this class uses a List inside a
 * {@link de.fendedor.ipsi.framework.ISharedObject} as content. By determining the
 * ISharedObject the model will use without specifying the list inside the
 * ISharedObject we get the possibility to separate the both, only the list will
 * be used as content of the model. So you do not have to care that the name of
 * the list slot will not change.
 * 
 * The advantage of using this model over the DefaultListModel is, that all
 * changes to the model are consistent.
 * 
 * @see de.fendedor.ipsi.framework.SharedChangeableListModel
 */
public class SharedListModel extends GenericListModel {

	// the slot name that leads to the vector ot use
	private String observedVectorSlotName = null;

	// the propertyscope and -key that leads to the vector ot use
	private Object observedPropertyScope = null;

	private Object observedPropertyKey = null;

	// should we use a property or an vector slot
	private boolean isPropertyContent = false;

	// Shared Object to look for change events
	private ISharedObject modelWithVector = null;

	protected String getVectorSlotName() {
		return observedVectorSlotName;
	}

	protected ISharedObject getISharedObjectHoldingTheVector() {
		return modelWithVector;
	}

	/**
	 * This inner class is a change listener whose sole
	 * purpose is to listen for changes in the map of the model and to actualize
	 * the mirror of the vector and the underlying map in case one of them
	 * really changed.
	 */
	static class ModelWithVectorObserver implements ObjectChangeListener {
		SharedListModel sharedListModel = null;

		public ModelWithVectorObserver(SharedListModel sharedListModel) {
			this.sharedListModel = sharedListModel;
		}

		/**
		 * In property mode, any change to the "properties" slot triggers a reload, because
		 * property values are stored there. In slot mode, only a change to the named slot does.
		 * All other changes are ignored.
		 */
		public void objectChanged(ObjectChangeEvent ev) {
			// if we observe a property, and there was a change to the property
			// property list, or if we observe a slot, and there was a change
			// to that slot, we report that something has changed...
			if ((sharedListModel.isPropertyContent &&
					ev.containsChangeTo("properties")) ||
					(!sharedListModel.isPropertyContent &&
							ev.containsChangeTo(sharedListModel.
									getVectorSlotName())))
				sharedListModel.checkModel();
		}
	}

	/**
	 * Updates the mirror part of the model (the vector) from the vector
	 * currently held by the observed ISharedObject.
	 */
	public void checkModel() {
		// Re-reads the current list inside a transaction and replaces the mirrored content with
		// it.
		updateListModel(getSharedVector());
	}

	// The objectChangeListener who listens to the events of the
	// shared object which holds the vector that is mirrored as model.
	private ObjectChangeListener theObjectChangeListener = null;

	/**
	 * Initializes the private ObjectChangeListener that listens to the shared
	 * object that holds the vector that is mirrored as model.
	 */
	private void initializeListener() {
		// One listener instance is kept for the lifetime of the model, so unbind removes the same
		// object that bind registered.
		theObjectChangeListener = new ModelWithVectorObserver(this);
	}

	// SharedListModels --------------------------------------------------------

	/**
	 * create the model with no owner and not observing elements it displays
	 */
	public SharedListModel() {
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
	public SharedListModel(boolean observeElementsAndFireContentChangeEvents) {
		super(observeElementsAndFireContentChangeEvents);
		initializeListener();
	}

	/**
	 * @see GenericListModel#GenericListModel(Object)
	 */
	public SharedListModel(Object eventSource) {
		this(eventSource, false);
	}

	/**
	 * @see GenericListModel#GenericListModel(Object, boolean)
	 */
	public SharedListModel(Object eventSource,
			boolean observeElementsAndFireContentChangeEvents) {
		super(eventSource, observeElementsAndFireContentChangeEvents);
		initializeListener();
	}

	/**
	 * helper method that performs all transactions needed and returns the
	 * element that was searched for.
	 */
	protected Object getOriginalElementAt(final List originalList,
			final int index) {
		Transaction trans = (new DisplayTransaction() {
			public void txBody() {
				// Entries are references. ObjectReference.getObject turns each one back into the
				// displayed element.
				Object value = originalList.get(index); // shared data part 
				result = ObjectReference.getObject(value); //transactional
			}
		}).doIt();
		return trans.result();
	}

	/**
	 * helper method that calculates the size of the underlying list
	 */
	protected int originalListSize(final List originalList) {
		Transaction trans = (new DisplayTransaction() {
			public void txBody() {
				// Boxed because a transaction result is an Object.
				result = new Integer(originalList.size()); // shared data part 
			}
		}).doIt();
		return ((Integer) trans.result()).intValue();
	}

	/**
	 * @return the current shared Vector or null if none was set.
	 *         Not the best solution! One should have a vector as member
	 *         variable...but we want to include the "property" stuff for
	 *         that...
	 */
	List getSharedVector() {

		// The fields are copied into finals so the anonymous transaction body can capture them.
		// The body then uses the configuration as it was at call time.
		final String slotName = observedVectorSlotName;
		final ISharedObject sharedObject = modelWithVector;
		final Object propertyScope = observedPropertyScope;
		final Object propertyKey = observedPropertyKey;

		Transaction trans = (new DisplayTransaction() {
			public void txBody() {
				// A property key takes precedence over a slot name. If neither is set, result
				// stays null, so the method returns null.
				if (propertyKey != null)
					result = ((IPropertyHolder) sharedObject).getProperty(
							propertyScope, propertyKey);
				else {
					if (slotName != null)
						result = sharedObject.get(slotName);
				}
			} // shared data part 
		}).doIt();
		return (List) trans.result();
	}

	/**
	 * turns observation of the shared object off
	 */
	protected void unbind() {
		if (modelWithVector != null) {
			// The listener is removed before the mirror is cleared, so a late change event cannot
			// refill a model that is being detached.
			modelWithVector.removeObjectChangeListener(theObjectChangeListener);
			// List was changed, clear the model
			clearMirror();
		}
	}

	/**
	 * turns observation of the shared object on
	 */
	protected void bind() {
		// Without a shared object, the model stays empty as unbind left it. Otherwise the mirror
		// is filled before the listener is added.
		if (modelWithVector == null) return;
		// read out vector
		initializeMirror(getSharedVector());
		// remember to get notified for changes
		modelWithVector.addObjectChangeListener(theObjectChangeListener);
	}

	/**
	 * is there a slot with the given name and does this slot hold a list?
	 * 
	 * @param modelObject
	 *            the object holding the slot
	 * @param slotName
	 *            the name of the slot
	 * @return true if the slot holds a list
	 */
	static boolean slotExistsAndIsList(final ISharedObject modelObject,
			final String slotName) {
		Transaction trans = (new DisplayTransaction() {
			public void txBody() {
				result = modelObject.get(slotName); // shared data part 
			}
		}).doIt();
		Object slotValue = trans.result();
		// True only for a non-null List. A null value already fails the instanceof check.
		return !(slotValue == null || !(slotValue instanceof List));
	}

	/**
	 * Sets the vector which should be used as model for the list.
	 * 
	 * @param sharedObject
	 *            shared object holding the slot derived from slotName
	 * @param vectorSlotName
	 *            the slot name holding the vector to use as model
	 */
	public void setSharedVector(ISharedObject sharedObject,
			String vectorSlotName) {
		// first turn the listening off
		unbind();
		// Passing a null shared object is accepted and detaches the model. Validation runs after
		// unbind, so a rejected argument leaves the model empty and unobserved, while the previous
		// fields are kept.
		if (sharedObject == null || slotExistsAndIsList(sharedObject,
				vectorSlotName)) {
			modelWithVector = sharedObject;
			observedVectorSlotName = vectorSlotName;
			isPropertyContent = false;
			observedPropertyScope = null;
			observedPropertyKey = null;
			bind();
			return;
		}
		// something wrong -> exception
		throw new IllegalArgumentException("Slot " + vectorSlotName + " of " +
				sharedObject + " either does not exists or holds not a list!");

	}

	/**
	 * is there a property with the given propertyscope and key and does this
	 * property hold a list as value?
	 * 
	 * @param modelObject
	 *            the object holding the properties
	 * @param scope
	 *            the propertyscope
	 * @param key
	 *            the key
	 * @return true if a list is really set as property value
	 */
	static boolean propertyExistsAndIsList(final ISharedObject modelObject,
			final Object scope, final Object key) {
		// An object that is not an IPropertyHolder never qualifies, whatever the scope and key.
		if (modelObject instanceof IPropertyHolder)
			return (((IPropertyHolder) modelObject).getProperty(scope, key) instanceof List);
		return false;
	}

	/**
	 * Sets the shared property values which holds the shared vector that should
	 * be used as model for the list.
	 * 
	 * @param sharedObject
	 *            shared object holding the property derived by scope and key
	 *            and pointing to the vector of entries
	 * @param scope
	 *            the propertyscope
	 * @param key
	 *            the propertykey
	 */
	public void setSharedVector(ISharedObject sharedObject,
			Object scope, Object key) {
		unbind();
		if (sharedObject == null ||
				propertyExistsAndIsList(sharedObject, scope, key)) {
			modelWithVector = sharedObject;
			observedPropertyScope = scope;
			observedPropertyKey = key;
			// Clearing the slot name and setting isPropertyContent makes the listener react to
			// "properties" and makes getSharedVector read the property.
			observedVectorSlotName = null;
			isPropertyContent = true;
			bind();
			return;
		}
		throw new IllegalArgumentException("Property (scope=" + scope +
				", key=" + key + ")" +
				" of " + sharedObject +
				" either does not exists or holds not a list!");
	}
}
