package de.fendedor.ipsi.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Interface for <code>PropertyHolder</code> implementations.
 */
public interface IPropertyHolder {

	/**
	 * Interface constants are implicitly public static final and are shared by every
	 * implementation. PROPERTIES_SLOTS comes from Arrays.asList, so it is fixed-size: add or
	 * remove throws UnsupportedOperationException, while set would change the list for every user.
	 */
	public final static String PROPERTYKEY_NAME = "name";
	/** slotname of default properties slot */
	public final static String PROPERTIES_SLOTNAME = "properties";
	/** list of supported property slots */
	public final static List PROPERTIES_SLOTS = Arrays.asList(new String[] { PROPERTIES_SLOTNAME });

	/**
	 * Adds a property with the specified <code>key</code>.
	 * @param key the key for this property.
	 * @param value the value of this property.
	 * @return the previous value if a value has already been set or <code>null</code>.
	 */
	public Object setProperty(Object key, Object value);

	/**
     * Adds a property to a specified <code>slot</code>.
     * @param slot the slot where the property is to be added.
	 * @param key the key for this property.
	 * @param value the value of this property.
	 * @return the previous value if a value has already been set or <code>null</code>.
	 */
    public Object setProperty(Object slot, Object key, Object value);

    
	/**
	 * Returns the value of the property, identified by the specified <code>key</code>.
	 * @param key the key of the property.
	 * @return the value of the property, identified by the specified key <code>key</code>.
	 */
	public Object getProperty(Object key);
	
	/**
	 * Returns the value of the property, identified by the specified <code>key</code>.
	 * @param slot the slot to search in.
	 * @param key the key of the property.
	 * @return the value of the property, identified by the specified key <code>key</code>.
	 */
	public Object getProperty(Object slot, Object key);

	/**
	 * Removes the property with the specified <code>key</code>.
	 * @param key the key of the property to be removed.
	 * @return the value of the property or <code>null</code>.
	 */
	public Object removeProperty(Object key);

	/**
	 * Removes the property with the specified <code>key</code>.
	 * @param slot the slot to remove the property from.
	 * @param key the key of the property to be removed.
	 * @return the value of the property or <code>null</code>.
	 */
	public Object removeProperty(Object slot, Object key);
}
