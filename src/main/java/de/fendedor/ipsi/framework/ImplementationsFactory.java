package de.fendedor.ipsi.framework;

import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.SystemProperties;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This factory generates objects of the interface types
 * of the Shared Objects in the framework to force the 
 * application to use only shared objects. 
 * 
 * The mapping of interfaces to classes is done by two
 * properties files. One file is used for all interfaces
 * of as defined by the next parameter by default
 * "config/sharedObjects.properties".
 * 
 * To allow enclapsulation of implementations in certain
 * interfaces it is also possible to use folder local property
 * lookups.
 * 
 * PENDING: shall we cache the properties?
 */
public class ImplementationsFactory {
	/**
	 * Caches interface name to resolved class. Entries are never removed, so mapping changes after
	 * the first lookup of an interface are not seen.
	 */
	private static Hashtable classes = new Hashtable();
	/**
	 * Loaded once. Framework-dependent mappings are merged into this same object and stay for
	 * later lookups.
	 */
	private static Properties interfaceClassnameMappings = null;
	private static String mappingsLocation = "config/sharedObjects.properties";
    /**
     * Example: a.b.IFoo is looked up in "a/b/IFoo-mapping.properties".
     */
    protected static String MAPPING_NAME_SUFFIX = "-mapping.properties";
	
	private ImplementationsFactory (){
	}
	
	/**
	 * @return location of the property file containing the global mapings from interfaces to classnames
	 */
	public static String getMappingsLocation() {
		return mappingsLocation;
	}
	
	/**
	 * @param mappings_location location of the property file containing the global mapings from interfaces to classnames
	 */
	public static void setMappingsLocation(String mappings_location) {
		// Only takes effect before the global mappings are first loaded, because they are read
		// once.
		mappingsLocation = mappings_location;
	}
    
	/**
	 * Instantiates a new object from registered class of the interface
	 * given 
	 */
	public static Object createObject(String className) {
		try {
			// A name that cannot be loaded as a class is treated as an interface key for the
			// mapping lookup.
			Class classForName = Class.forName(className);
			return createObject(classForName);
		} catch (ClassNotFoundException e) {
			return createSharedObject(className);
		}
	}
	
	/**
	 * Instantiates a new object from registered class of the interface
	 * given 
	 */
	public static Object createObject(Class classForName) {
		try {
			// Interfaces go through the mappings. Concrete classes need an accessible no-argument
			// constructor.
			if(classForName.isInterface())
				return createSharedObject(classForName.getName());
			else
				return classForName.newInstance();
		} catch (InstantiationException e) {
			Log.debug("Class "+classForName+" cannot be instantiated: ", e);
		} catch (IllegalAccessException e) {
			Log.debug("Class "+classForName+" cannot be accessed: ", e);
		}
		// Instantiation failures give null here, while a missing mapping in createSharedObject()
		// throws IllegalArgumentException.
		return null;
	}
	
	public static Object createSharedObject(String interfaceName) {
		return createSharedObject(interfaceName,null);
	}
	
	/**
	 * @return global mappings from interfaces to classnames
	 */
	private static Properties getGlobalMappings() {
		if(interfaceClassnameMappings==null) {
			interfaceClassnameMappings = new Properties();
			SystemProperties.loadProperties(interfaceClassnameMappings, mappingsLocation);
		}
		return interfaceClassnameMappings;
	}
	
	/**
	 * Loads mappings from interface classname to implementing classname
	 * from a property file.
	 * The public static field IMPLEMENTATION_MAPPING of the given interface
	 * must contain the location of the mappings.
	 * 
	 * @param interfaceClassName name of the interface we are currently instantiating.
	 */
	private static void loadFrameWorkDependendMappings(String interfaceClassName) {
		Class interfaceClass = null;
		try {
			interfaceClass = Class.forName(interfaceClassName);
			// replace mapping rules if implementation depend on framework type of the interface
			if(IFrameworkDependend.class.isAssignableFrom(interfaceClass)) {
                try {
                	// Reflection failures and unknown classes are ignored, so lookup falls through
                	// to the folder-local step.
                	Field mappingsLocationField = interfaceClass.getField("IMPLEMENTATION_MAPPING");
                	// The field is static, so no instance is passed.
                	String mappingsLocation = (String)mappingsLocationField.get(null);
                	// Entries are merged into the global mappings and can replace existing keys
                	// for every later lookup.
                	SystemProperties.loadProperties(interfaceClassnameMappings, mappingsLocation);
                } catch (NoSuchFieldException e) {
                } catch (SecurityException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }				
			} 
		} catch (ClassNotFoundException e) {
		} 
	}

	
	/**
	 * Creates new framework-Object instance of the given interface
	 * name given. If none found created based on the defaultClassName 
	 * given and from the properties file given.
	 * @param interfaceName
	 * @param defaultClassName
	 * @return framework-Instance implementing the interface found
	 */
	public static Object createSharedObject(final String interfaceName,final String defaultClassName) {
		// Creation runs inside a Transaction, and the object is read from the transaction doIt()
		// returns.
		return new Transaction() {
			public void txBody() {  
				Object implementingObject = createFrameworkObject(interfaceName,defaultClassName);
				result=implementingObject;
			}
		}.doIt().result();
	}
	
	/**
	 * Creates new framework-Object instance of the given interface
	 * name given. If none found created based on the defaultClassName 
	 * given and from the properties file given.
	 * @param interfaceName
	 * @param defaultClassName
	 * @return framework-Instance implementing the interface found
	 */
	public static Object createFrameworkObject(String interfaceName,String defaultClassName) {
		Class implementingClass = getImplementingClass(interfaceName, defaultClassName);
		Object implementingObject = null;
		try {
			// Needs an accessible no-argument constructor. Either failure becomes an
			// IllegalArgumentException.
			implementingObject = implementingClass.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("Class cannot be instantiated "+implementingClass.getName());
		} catch (IllegalAccessException e1) {
			throw new IllegalArgumentException("Class cannot be accessed "+implementingClass.getName());
		} 
		return implementingObject;
	}
	
	/**
	 * Creates new framework-Object instance of the given interface
	 * name given.
	 * @param interfaceName
	 * @return framework-Instance implementing the interface found
	 */
	public static Object createFrameworkObject(String interfaceName) {
		return createFrameworkObject(interfaceName,null);
	}
	
	/**
	 * @param interfaceName full qualified classname of the implemented interface
	 * @return class that implements given interface.
	 */
	public static Class getImplementingClass(String interfaceName,String defaultClassName) {
		// A cached class skips every lookup step, including defaultClassName, so the first
		// successful call fixes the class for that interface.
		Class sharedObjectClass = (Class) classes.get(interfaceName);	
		if (null == sharedObjectClass) {
			
			// 1st step global 
			String className = getGlobalMappings().getProperty(interfaceName);
			
			// 2nd Framework-Dependent
			if(className==null) {
				// The reload picks up any mapping the framework-dependent file added for this
				// interface.
				loadFrameWorkDependendMappings(interfaceName);
				// reload property
				className = getGlobalMappings().getProperty(interfaceName);
			}
			
			// 3rd. folder local lookup
			if(className==null) {
				// Replacing dots with slashes places the file next to the interface's package
				// path.
				String propertiesName = interfaceName.replace('.','/') + MAPPING_NAME_SUFFIX;			
				Properties interfaceMapping = new Properties();
				SystemProperties.loadProperties(interfaceMapping, propertiesName);
				className = interfaceMapping.getProperty(interfaceName);
			}
			// 4th. subclassed default client interface
			if(className==null)
				className = defaultClassName;
			// Global mappings, framework-dependent mappings, folder-local file and
			// defaultClassName are tried in that order.
			if (className == null) {
				throw new IllegalArgumentException(
					"The given classKey is not mapped to a class name in the system properties "
					+ interfaceName);
			}	

			try {
				sharedObjectClass = Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("Class "+className+" mapped to "+interfaceName+" cannot be found.");
			}
			// Only successful lookups are cached, so failing names are looked up again on every
			// call.
			classes.put(interfaceName, sharedObjectClass);
		} 
		return sharedObjectClass;
	}
}
