package de.fendedor.ipsi.chatblocks2.editor;

/**
 *  Property of the {@link MessageModel}. This class can be registered in a
 *  message model in order to associate the property with a message part
 *  (like "author" or "text").
 *
 */
class MessageProperty {
	/** editable flag */
	private Boolean editable;

	/** default value creator */
	private IDefaultValueCreator defaultValueCreator;

	/**
	 *  Current value for the property.
	 */
	private Object currentValue;

	/**
	 *  Constructor for the MessageProperty object
	 *
	 * @param  defaultValueCreator a default value creator for this property
	 * @param  initialEditable <code>true</code> if this property should be editable
	 */
	public MessageProperty(IDefaultValueCreator defaultValueCreator,
			boolean initialEditable) {
		super();
		this.defaultValueCreator = defaultValueCreator;
		// The value comes from the creator when the property is constructed, so a date creator
		// stamps the registration time.
		setValue(this.defaultValueCreator.createDefault());
		// Set after the value, and the value setter never reads it, so the order does not matter.
		// isEditable unboxes this value.
		editable = new Boolean(initialEditable);
	}

	/**
	 * Sets the new property value.
	 *
	 * @param  value  The new value of the property
	 */
	public void setValue(Object value) {
		currentValue = value;
	}

	/**
	 *  Returns the current value of the property.
	 *
	 * @return    The currentValue of the property
	 */
	public Object getValue() {
		return currentValue;
	}

	/**
	 *  Returns the default value creator for this property.
	 *
	 * @return    The default value creator
	 */
	public IDefaultValueCreator getDefaultValueCreator() {
		return defaultValueCreator;
	}

	/**
	 *  Returns <code>true</code> if this property is editable,
	 *  <code>false</code> otherwise.
	 *
	 * @return    <code>true</code> if this property is editable
	 */
	public boolean isEditable() {
		return editable.booleanValue();
	}

	/**
	 * Sets this property editable or not.
	 * @param  editable <code>true</code> if this property should be editable
	 */
	public void setEditable(boolean editable) {
		this.editable = new Boolean(editable);
	}
}
