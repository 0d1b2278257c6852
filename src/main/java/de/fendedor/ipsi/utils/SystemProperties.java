package de.fendedor.ipsi.utils;

import de.fraunhofer.ipsi.fenvenix.common.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Util class for loading properties from files, 
 * reading system properties with fall-back values and so on
 */
public class SystemProperties {

    
    /* ======================================================================= *
     *  METHODS
     *  ======================================================================= */
	
	/**
	 * Get a system property and return a fall-back value if this property is null.
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return <code>System.getProperty(key, fallBack)</code> or fallBack if access
	 * is not allowed to system properties (control access exception)
	 */
	public static String getProperty(String key, String fallBack) {
		Properties aProp = null;
		
		try {
			// A security manager may deny access; then fallBack is returned.
			aProp = System.getProperties();
		} catch (AccessControlException acex) {
			return fallBack;
		}
		
		return getProperty(aProp, key, fallBack);
	}
	
	/**
	 * Get a property and return a fall-back value if this property is null
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return <code>props.getProperty(key, fallBack)</code>
	 */
	public static String getProperty(Properties props, String key, String fallBack) {
		return props.getProperty(key, fallBack);
	}
	
	/**
	 * Get a system property and return a fall-back value if this property is null.
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return the value of the property according to <code>System.getProperties.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static boolean getBooleanProperty(String key, boolean fallBack) {
    		return getBooleanProperty(System.getProperties(), key, fallBack);
    }
   
	/**
	 * Get a boolean property and return a fall-back value if this property is null
	 * @param props the properties hash
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return the value of the property according to <code>props.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static boolean getBooleanProperty(Properties props, String key, boolean fallBack) {
		String value;
		
		if(props == null)
			return fallBack;
		
    	value = props.getProperty(key);
    
		// An empty value counts as unset; any other value except "true" (case-insensitive) gives
		// false, not fallBack, e.g. "yes" gives false.
		return (value == null || value.equals(""))
               ? fallBack : Boolean.valueOf(value).booleanValue();
	}

	/**
	 * Get an int property and return a fall-back value if this property is null
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return the value of the property according to <code>System.getProperties.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static int getIntProperty(String key, int fallBack) {
		return getIntProperty(System.getProperties(), key, fallBack);
	}

	/**
	 * Get an int property and return a fall-back value if this property is null
	 * @param props the properties hash
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return the value of the property according to <code>props.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static int getIntProperty(Properties props, String key, int fallBack) {
		String value;
		
		if(props == null)
			return fallBack;
    		
		value =  props.getProperty(key);
    
    	if(value == null) {
    		return fallBack;
    	} else {
			try {    	
    			// Integer.decode accepts "0x10" and "#10" as 16, and "010" as octal 8; empty or
    			// unparsable values give fallBack.
    			return Integer.decode(value).intValue();
    		} catch(NumberFormatException nfe) {
    			return fallBack;
    		}
    	}
	}
	
	/**
	 * Get a time property and return a fall-back value if this property is null
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @param timeFormatPattern the pattern for the time property
	 * @return the value of the property according to <code>System.getProperties.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static Date getDateProperty(String key, Date fallBack, String timeFormatPattern) {
		return getDateProperty(System.getProperties(), key, fallBack, timeFormatPattern);
	}

	/**
	 * Get a time property and return a fall-back value if this property is null
	 * @param props the properties hash
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @param timeFormatPattern the pattern for the time property
	 * The usual pattern "dd.MM.yyyy" will result in date values like "18.06.2004"
	 * @return the value of the property according to <code>props.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static Date getDateProperty(Properties props, String key, Date fallBack, String timeFormatPattern) {
		String value;
		DateFormat dateFormat;
        Date aDate;
		
		if(props == null)
			return fallBack;
    		
		value =  props.getProperty(key);
    
    	// An empty value counts as unset, just as a missing one does.
    	if(value == null || value.equals("")) {
    		return fallBack;
    	} else {
			// SimpleDateFormat is lenient by default, so "32.01.2004" with "dd.MM.yyyy" rolls over
			// to 1 February.
			dateFormat = new SimpleDateFormat(timeFormatPattern);    	
			
			try {
				aDate = dateFormat.parse(value);
			} catch(ParseException pe) {
				return fallBack;
			}
			
    		return aDate;
    	}
	}
	
	/**
	 * Get a list property in the form A,B,C,D and return a fall-back value if this property is null
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return the parsed list of the property according to <code>System.getProperties.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static List getListProperty(String key, List fallBack) {
		return getListProperty(System.getProperties(), key, fallBack);
	}
	
	/**
	 * Get a list property in the form A,B,C,D and return a fall-back value if this property is null
	 * @param props the properties hash
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @return the parsed list of the property according to <code>props.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static List getListProperty(Properties props, String key, List fallBack) {
		return getListProperty(props, key, fallBack, false);
	}

	/**
	 * Get a list property in the form A,B,C,D and return a fall-back value if this property is null
	 * @param props the properties hash
	 * @param key the key in the properties hash table
	 * @param fallBack the fall-back value
	 * @param trim trim the token?
	 * @return the parsed list of the property according to <code>props.getProperty(key)</code>
	 * or, if that property does not exist, the fallBack value.
	 */
	public static List getListProperty(Properties props, String key, List fallBack, boolean trim) {
		String value;
		String currentToken;
		StringTokenizer tokenizer;
		List resultList;
        
        
		if(props == null)
			return fallBack;
		
		value =  props.getProperty(key);
		
		// An empty value is not treated as unset; it gives an empty list, not fallBack.
		if(value == null) {
			return fallBack;
		} else {
			
			resultList = new Vector();
			// Any of ':', ';' or ',' separates; empty tokens are skipped, so "a,,b" gives [a, b].
			// Without trim, "a, b" gives ["a", " b"].
			tokenizer = new StringTokenizer(value, ":;,");
            while(tokenizer.hasMoreTokens()) {
                currentToken = tokenizer.nextToken();
                if(trim)
                    currentToken = currentToken.trim();
                resultList.add(currentToken);
            }
            
			return resultList;
		}
    }
	
    
    //-----------------------------------------------------------
    // LOADING

	/**
	 * @param fileName the name of the properties file
	 * @return the loaded properties or <code>null</code> if they could not be loaded
     */
	public static Properties loadNewProperties(String fileName) {
		Properties props = new Properties();
		boolean didLoad = loadProperties(props, fileName);

		// Returns null rather than a partly filled object when every source failed.
		if (!didLoad) {
			return null;
		}
		else {
			return props;
		}
	}
	
	/**
	 * Loads the properties file into the system properties.
	 * @param fileName the name of the properties file
	 */
	public static boolean loadProperties(String fileName) {
		// Loads straight into the live system properties; existing keys are overwritten.
		Properties props = System.getProperties();
		return loadProperties(props, fileName);
	}
	
	/**
	 * Tries the URL derived from the file name, then the class path, then the web server.
	 * @param props the Properties that will be loaded, NOT NULL!!
	 * @param fileName the name of the properties file
	 */
	public static boolean loadProperties(Properties props, String fileName) {
		// Sources are tried in order: the URL from URLHelper, then the class path, then the web
		// server. The first success stops the search.
		String initialURL = URLHelper.getURL(fileName);
		boolean wasLoaded = false;
		String msg = null;

		try {
			wasLoaded = loadPropertiesFromURL(props, initialURL);
		} catch (SecurityException se) {
			Log.trace("It's not allowed to load properties from " + initialURL);
			wasLoaded = false;
		}

		if (!wasLoaded) {
			wasLoaded = loadPropertiesFromJar(props, fileName);
			msg = wasLoaded ? ("Properties loaded from classpath " + fileName) : null;
		}

		if (!wasLoaded) {
			initialURL = NetworkUtilities.getFullURLforWebserver(fileName);
			wasLoaded = loadPropertiesFromURL(props, initialURL);
			// If all three sources fail, the message reports the failure.
			msg = wasLoaded ? ("Properties loaded from URL " + initialURL) : ("### Could not load properties " + fileName);
		}

		Log.trace(msg);
		return wasLoaded;
	}

	

	
	static Class systemPropertiesClass;
	
	/**
	 * @param props the Properties that will be loaded, NOT NULL!!
	 * @param fileName the file that shall be loaded from the jar file
	 * @return <code>true</code> if the properties were loaded
	 */
	private static boolean loadPropertiesFromJar(Properties props, String fileName) {
		try {
			// The class is looked up once by name and cached; its class loader treats fileName as
			// an absolute resource path with no leading slash.
			InputStream inputStream = 
				(systemPropertiesClass == null 
				? (systemPropertiesClass = classForName("de.fendedor.ipsi.utils.SystemProperties")) 
				: systemPropertiesClass)
                      .getClassLoader().getResourceAsStream(fileName);
			
			if (inputStream == null) {
				return false;
			} else {
                // A name ending in "xml" selects the XML parser; XML errors are swallowed there,
                // so this path still returns true.
                if(fileName.endsWith("xml"))
                    parseXMLIntoProperties(props, inputStream);
                else
                    props.load(inputStream);
			}

			return true;
		} catch (IOException ioe) {
		}
		
		return false;
	}
	
	private static boolean loadPropertiesFromURL(Properties props, String urlString) {
		try {
			// A malformed URL string raises MalformedURLException, an IOException, so it yields
			// false.
			return loadProperties(props, new URL(urlString));
		} catch (IOException ioe) {
			return false;
		}
	}
	
	/**
	 * @param props the Properties that will be loaded
	 * @param url the location of the properties file
	 * @return true if the properties were loaded
	 */
	public static boolean loadProperties(Properties props, URL url) {
		try {
            // getPath excludes the query, so "p.xml?x=1" is still read as XML.
            if(url.getPath().endsWith("xml"))
                parseXMLIntoProperties(props, url.openStream());
            else
                props.load(url.openStream());
			return true;
		} catch(IOException ioe) {
			return false;
		}
	}
    
    
    /**
     * @param props the Properties that will be filled. Note that this call does
     * NOT call <code>clear()</code> the Properties first!
     * @param xmlInputStream an instance of an <code>InputStream</code> which
     * represents the complete content of a valid properties-xml.
     */
    public static void parseXMLIntoProperties(Properties props, InputStream xmlInputStream) {
        parseXMLIntoProperties(props, new InputSource(xmlInputStream));
    }
        
        
    /**
     * @param props the Properties that will be filled. Note that this call does
     * NOT call <code>clear()</code> the Properties first!
     * @param xmlInputSource an instance of an <code>InputSource</code> which
     * represents the complete content of a valid properties-xml.
     */
    public static void parseXMLIntoProperties(Properties props, InputSource xmlInputSource) {
        Document d;
        NodeList nodes;
        Element node;
        String key;
        String value;
        Node valueNode;
            
        try {
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           // do not resolve external entities or DTDs
           factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
           factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
           d = factory.newDocumentBuilder().parse(xmlInputSource);
            
                
            nodes = d.getElementsByTagName("property");
            for (int i=0; i<nodes.getLength(); i++) {
                node = (Element)nodes.item(i);
                // The key is built from the enclosing element names without the root element:
                // <config><db><property name="user"> gives "db.user".
                key = getKeyBase(node.getParentNode()) + node.getAttribute("name");
                value = "";
                // Only the first child node is used as the value; an empty element gives "".
                valueNode = node.getFirstChild();
                if (valueNode != null) {
                    value = valueNode.getNodeValue();
                }
                // Keys starting with "system" go to the system properties with everything up to
                // the first dot removed, e.g. "system.foo.bar" becomes "foo.bar".
                if(key.startsWith("system"))  {
                    key = key.substring(key.indexOf(".") + 1);
                    System.setProperty(key, value);
                }
                else {
                    props.setProperty(key, value);
                }
            }

        } catch (Exception t) {
            // Any error is printed and swallowed; properties set before it remain set.
            t.printStackTrace();
        }
    }

    private static String getKeyBase(Node n) {
        String path = "";
        
        while (n != null) {
            // Stops below the root element so that its name is not part of the key.
            if (n.getParentNode().getNodeType() == Node.DOCUMENT_NODE) {
                break;
            }
            path = n.getNodeName() + "." + path;
            n = n.getParentNode();
         
        }
        return path;
    }
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error carrying the cause, since callers declare no checked exception.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
