package de.fendedor.ipsi.states;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Dynamic methodcall for setter method of a bean. The setter method of the
 * given property of the target object is called via the public method
 * <code>set</code> in this class.
 * 
 */
public class PropertySetter {

	String propertyName; // name of the property to set

	Object targetObject; // object to call the setter on

	Object[] value = new Object[1]; // method arguments (for setter property)

	Method setter; // setter method of the property

	/**
	 * Cache key made of a class and a property name.
	 */
	private static class CacheKey {
		private Class targetClass;
		private String propertyName;
		private int hashCode;
		public CacheKey(Class klass, String property) {
			targetClass = klass;
			propertyName = property;
			// Equal keys share class and name, so they get equal hashes. Example: class hash 10
			// and property hash 25 give abs(10 - 25) = 15.
			hashCode = Math.abs(targetClass.hashCode() - propertyName.hashCode());
		}
		public int hashCode() {
			return Math.abs(targetClass.hashCode() - propertyName.hashCode());
		}
		public boolean equals(Object other) {
			if (!(other instanceof CacheKey)) return false;
			CacheKey ck = (CacheKey) other;
			return targetClass.equals(ck.targetClass) && propertyName.equals(ck.propertyName);
		}
	}
	public PropertySetter(Object obj, String propertyname, int value) {
		this(obj, propertyname, new Integer(value));
	}

	public PropertySetter(Object obj, String propertyname, boolean value) {
		this(obj, propertyname, new Boolean(value));
	}

	public PropertySetter(Object obj, String propertyname, Object value) {
		this.propertyName = propertyname;
		this.targetObject = obj;
		this.value[0] = value;

		// The setter is resolved once here, so repeated set() calls do no lookup. A null obj
		// throws NullPointerException.
		setter = getSetter(obj.getClass(), propertyname);
	}

	public void set() {
		try {
			// The one-element value array is the argument list of the setter.
			setter.invoke(targetObject, value);
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (InvocationTargetException e) {
		}

	}

	/**
	 * Shared by all instances and keyed by class and property. It is only touched inside the
	 * synchronized getSetter.
	 */
	private static Hashtable setterMethodCache = new Hashtable();

	/**
	 * Finds the public one-argument setter "set" + capitalized property name,
	 * caching the result per class and property.
	 */
	private static synchronized Method getSetter(Class targetClass, String propName) {
		CacheKey ck = new CacheKey(targetClass, propName);
		Method setter = (Method) setterMethodCache.get(ck);
		if (setter != null) return setter;
		Method[] methods = targetClass.getMethods();

		String setterName = "set" + capitalize(propName);
		Method method = null;
		for (int i = 0; i < methods.length; i++) {
			method = methods[i];
			// The first public method with the matching name and exactly one parameter wins,
			// whatever its parameter type. Only found setters are cached, so a miss is searched
			// again on every call.
			if (method.getName().equals(setterName) && method.getParameterTypes().length == 1) {
				setter = method;
				setterMethodCache.put(ck, setter);
				return setter;
			}
		}
		return null;

	}

	/**
	 * Only the first character changes: "name" becomes "Name". An empty string is returned as
	 * given.
	 */
	public static String capitalize(String pPropertyName) {
		if (pPropertyName.length() == 0)
			return pPropertyName;
		char chars[] = pPropertyName.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

}// end PropertySetter
