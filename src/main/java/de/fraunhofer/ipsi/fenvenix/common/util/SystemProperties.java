package de.fraunhofer.ipsi.fenvenix.common.util;

import de.fraunhofer.ipsi.agilo.common.logging.ILogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessControlException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class only exists as a static context for the methods below.<br/>
 * The methods help to retrieve properties with a default value in case the
 * property is not found in {@link java.lang.System System} properties.
 */
public class SystemProperties {

    /**
     * Prevent explicit instantiation.
     */
    private SystemProperties() {
    }

    /**
     * Gets a system property, returning a default value if not found.
     * <p>If the system property cannot be read because of a security restriction,
     * the default value is returned.
     * 
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @return The String valued property (or a default).
     * @see java.lang.System#getProperty(java.lang.String) System.getProperty(String)
     */
    public static String getProperty(String property, String defaultValue) {
        String result = defaultValue;
        
        try {
            // Only this getter catches a security restriction. The boolean, int, date and load
            // variants call System.getProperties() unguarded, so there the exception reaches the
            // caller.
            result = getProperty(System.getProperties(), property, defaultValue);
        } catch (AccessControlException e) {
            // not allowed to read the system properties: keep the default
        }
        return result;
    }
    /**
     * Convenience method to get a property with a default value if the property
     * is not found in the given properties-object.
     * 
     * @param property The property name to retrieve.
     * @param properties the Properties object to get the property from.
     * @param defaultValue The value returned in the event that the
     *      property is not found.
     * @return The value of the property.
     */
    public static String getProperty(
                Properties properties, 
                String property, 
                String defaultValue) {
        // Unlike the typed getters, this one does not accept a null properties object. The default
        // is returned only when neither the object nor its own defaults chain holds the key.
        return properties.getProperty(property, defaultValue);
    }
    
    /**
     * Gets a boolean system property, returning a default value if not found.
     * 
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @return The boolean valued property (or a default).
     */
    public static boolean getBooleanProperty(String property, boolean defaultValue) {
        Properties props = System.getProperties();
        return getBooleanProperty(props, property, defaultValue);
    }

    /**
     * Gets a boolean property, returning a default value if not found.
     * 
     * @param p The properties to get the property from.
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @return The boolean valued property (or a default).
     */
    public static boolean getBooleanProperty(
            Properties p,
            String property, 
            boolean defaultValue) {
        
        if (p == null) {
            return defaultValue;
        }
        
        String propValue = p.getProperty(property);
        
        // An empty value counts as missing and gives the default, not false.
        if ((propValue == null) || ("".equals(propValue))) {
            return defaultValue;
        } else {
            // Only "true", in any letter case, gives true. Any other non-empty text, such as "yes"
            // or "1", gives false rather than the default.
            return Boolean.valueOf(propValue).booleanValue();
        }
    }

    /**
     * Gets a int system property, returning a default value if not found.
     * 
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @return The int valued property (or a default).
     */
    public static int getIntProperty(String property, int defaultValue) {
        Properties props = System.getProperties();
        return getIntProperty(props, property, defaultValue);
    }
    
    /**
     * Gets a int property, returning a default value if not found.
     * 
     * @param p The properties to get the property from.
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @return The int valued property (or a default).
     */    
    public static int getIntProperty(
            Properties p, 
            String property, 
            int defaultValue) {
        
        if (p == null) {
            return defaultValue;
        }
        
        String propValue = p.getProperty(property);
        // An empty string is not checked here. It fails to decode below and so also gives the
        // default.
        if (propValue == null) {
            return defaultValue;
        }
        
        try {
            // decode accepts hex and octal forms: "0x10" and "#10" give 16, "010" gives 8, "-5"
            // gives -5. The parameter is reused as the result, so text that fails to decode,
            // including a number outside the int range, leaves the default.
            defaultValue = Integer.decode(propValue).intValue();
        } catch (NumberFormatException e) {
            // property value is not an integer!
        }
        
        return defaultValue;
    }

    /**
     * Gets a Date system property, returning a default value if not found.
     * 
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @param format the date pattern format as defined for {@link SimpleDateFormat}.
     * @return The Date valued property (or a default).
     */
    public static Date getDateProperty(
            String property, 
            Date defaultValue, 
            String format) {
        Properties props = System.getProperties();
        return getDateProperty(props, property, defaultValue, format);
    }
    
    /**
     * Gets a Date property, returning a default value if not found.
     * 
     * @param properties The properties to get the property from.
     * @param property The property name to retrieve.
     * @param defaultValue the default value for this property.
     * @param format the date pattern format as defined for {@link SimpleDateFormat}.
     * @return The Date valued property (or a default).
     */    
    public static Date getDateProperty(Properties properties, 
            String property, 
            Date defaultValue, 
            String format) {
        
        if (properties == null) {
            return defaultValue;
        }

        String propValue = properties.getProperty(property);

        if ((propValue == null) || ("".equals(propValue))) {
            return defaultValue;
        } else {
            try {
                // A new format is built on each call, so no SimpleDateFormat is shared between
                // threads. Parsing is lenient and reads only a leading match. With "yyyy-MM-dd",
                // "2004-13-01" rolls over to January 2005, and "2004-01-02 extra" parses as 2
                // January 2004.
                return new SimpleDateFormat(format).parse(propValue);
            } catch (ParseException e) {
                //unparseable date property..
                return defaultValue;
            }
        }
    }

    /**
     * Loads properties from url-formatted source into {@link java.lang.System System} properties.
     * 
     * @param propertiesSource A URL (or File-name) which contains the properties.
     *      The properties may be contained within a XML file or a plain java.util.Properties file.
     * @return <code>true</code> on success, <code>false</code> if an error
     *      occured.
     * @throws NullPointerException If <code>null</code> is given to the method.
     */
    public static boolean loadProperties(String propertiesSource) {
        return loadProperties(System.getProperties(), propertiesSource, null);
    }
    
    /**
     * Loads properties from url-formatted source into {@link java.lang.System System} properties using
     * the log for errors and exceptions.
     * <p>If no log is given, output will be written to the console.
     * 
     * @param propertiesSource A URL (or File-name) which contains the properties.
     *      The properties must be contained within a XML file readable by an {@link java.net.URLConnection}
     *      or a plain java.util.Properties file.
     * @param log The ILogger to use for any messages about errors or exceptions of the loading.
     * @return <code>true</code> on success, <code>false</code> if an error
     *      occured.
     * @throws NullPointerException If <code>null</code> is given to the method.
     */
    public static boolean loadProperties(
            String propertiesSource, 
            ILogger log) {
            return loadProperties(System.getProperties(), propertiesSource, log);
    }
    
    /**
     * Loads properties from url-formatted source into the given properties.
     * 
     * @param loadInto The properties to load into.
     * @param propertiesSource A URL (or File-name) which contains the properties.
     *      The properties may be contained within a XML file or a plain java.util.Properties file.
     * @return <code>true</code> on success, <code>false</code> if an error
     *      occured.
     * @throws NullPointerException If <code>null</code> is given to the method.
     */
    public static boolean loadProperties(Properties loadInto, String propertiesSource) {
        return loadProperties(loadInto, propertiesSource, null);
    }


    /**
     * Loads properties from url-formatted source into the given properties.
     * If loading from the URL fails, the source is looked up on the classpath.
     * 
     * @param loadInto The properties to load into.
     * @param propertiesSource A URL (or File-name) which contains the properties.
     *      The properties may be contained within a XML file or a plain java.util.Properties file.
     * @param log the log to use.
     * @return <code>true</code> on success, <code>false</code> if an error
     *      occured.
     * @throws NullPointerException If <code>null</code> is given to the method.
     */
    public static boolean loadProperties(
            Properties loadInto, 
            String propertiesSource, 
            ILogger log) {

        // The source is resolved against fenvenix.baseDir or user.dir first. The classpath fallback
        // below uses the unresolved name.
        String url = URLHelper.getURL(propertiesSource);
        
        boolean loaded = false;
        try {
            loaded = loadPropertiesFromURL(loadInto, url, log);
        } catch (SecurityException e) {
            log(log, "### It's not allowed to load properties from " + url + ": " + e.getMessage(), null);
            loaded = false;
        }
        if (!loaded) {
            // Runs after any URL failure, so a failed lookup logs both the URL message and the one
            // below.
            loaded = loadPropertiesFromJar(loadInto, propertiesSource, log);
            String msg;
            if (loaded) {
                msg = "Properties loaded from classpath " + propertiesSource;
            } else {
                msg = "### Could not load properties: " + propertiesSource;
            }
            // When a logger is given, log() reports the success message at error level too.
            log(log, msg, null);
        }
        
        return loaded;
    }

    /**
     * Loads properties from url-formatted source into the given properties.
     * 
     * @param url A URL which contains the properties.
     * @return <code>true</code> on success, <code>false</code> if an error
     *      occured.
     */
    private static boolean loadPropertiesFromURL(
            Properties loadInto, 
            String url, 
            ILogger log) {
        boolean ok = false;
        try {
            // A malformed or empty URL throws MalformedURLException, which is an IOException, so
            // it ends below with false.
            URL u = new URL(url);
            URLConnection connection = u.openConnection();
            // Asking for the content type opens the connection.
            String contentType = connection.getContentType();
            
            // XML is chosen when the URL text ends in "xml" or the server reports a text/xml
            // content type. The "xml" test is case-sensitive and needs no dot. Everything else is
            // read as a plain properties file.
            if (!(url.endsWith("xml") || (contentType != null && contentType.indexOf("text/xml") >= 0))) {
                // This reads through a second stream from the URL, not through the connection
                // opened above.
                loadInto.load(u.openStream());
            } else {
                // Parse errors are logged inside and never reach this method, so ok still becomes
                // true for a malformed XML file.
                parseXMLIntoProperties(loadInto, connection.getInputStream(), log);
            }
            ok = true;
        } catch (IOException e) {
            log(log, "### Failed to load properties from URL: " + url, null);
        }
        
        return ok;
    }

    /**
     * Loads properties from known resource into the given properties.
     * 
     * @param propertiesSource A file-name of a resource to load as properties.
     * @return <code>true</code> on success, <code>false</code> if an error occured.
     */
    private static boolean loadPropertiesFromJar(
            Properties loadInto, 
            String propertiesSource, 
            ILogger log) {
        try {
            // The name is resolved from the class loader root, so it takes no leading slash.
            InputStream is = SystemProperties.class.getClassLoader().getResourceAsStream(propertiesSource);
            if (is == null) {
                return false;
            }
            // As with the URL path, a malformed XML resource is logged and still counts as loaded.
            if (propertiesSource.endsWith("xml")) {
                parseXMLIntoProperties(loadInto, is, log);
            } else {
                loadInto.load(is);
            }
        } catch (IOException e) {
            return false;
        } 
        return true;
    }


    /**
     * Read the properties in XML format.
     * 
     * @param properties In this properties the parsed values are put in.
     * @param input the stream we get the properties from.
     * @param log the log to use for parsing / loading.
     */
    private static void parseXMLIntoProperties(
            Properties properties, 
            InputStream input,
            ILogger log) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // All three features share one try. The first unsupported one skips those after it,
            // and parsing goes on with the factory defaults.
            try {
                // external entities and DTDs are never resolved
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // parser does not support these features
            }
            Document document = factory.newDocumentBuilder().parse(input);
            // Every property element in the document is read, at any depth.
            NodeList propertyNodes = document.getElementsByTagName("property");
            for (int i = 0; i < propertyNodes.getLength(); i++) {
                Element node = (Element) propertyNodes.item(i);
                // The key is the dotted path of enclosing elements below the root, plus the name
                // attribute. <cfg><db><property name="url"> gives "db.url". A property directly
                // under the root keeps its bare name.
                String name = getKeyBase(node.getParentNode()) + node.getAttribute("name");
                String value = "";
                // Only the first child node supplies the value, and it is trimmed. An empty
                // element gives "". Text after an embedded comment or element is not read.
                Node firstChild = node.getFirstChild();
                if (firstChild != null) {
                    value = firstChild.getNodeValue();
                    if (value != null) {
                        value = value.trim();
                    }
                }
                String oldValue;
                // Keys starting with "system" lose everything up to the first dot and go to the
                // System properties instead of the target. Under <cfg><system>, a property named
                // "user.dir" sets System property "user.dir".
                if (name.startsWith("system")) {
                    name = name.substring(name.indexOf(".") + 1);
                    oldValue = System.setProperty(name, value);
                } else {
                    // Properties.setProperty returns the previous value, or null for a new key.
                    oldValue = (String) properties.setProperty(name, value);
                }
                if (log != null) {
                    if (oldValue != null) {
                        log.debug("Property overridden: " + name + " = " + value + " (was: " + oldValue + ")");
                    } else {
                        log.trace("Property set: " + name + " = " + value);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or set failure ends the loop, and entries set before it are kept.
            log(log, "### Failed to parse XML properties file: " + e.getMessage(), e);
        }
    }

    /**
     * Convenience method to log either to the given log or to out.
     */
    private static void log(ILogger log, String msg, Exception e) {
        // Without a logger, messages go to standard out and the stack trace goes to standard
        // error.
        if (log == null) {
            System.out.println(msg);
            if (e != null) {
                e.printStackTrace();
            }
        } else {
            if (e == null) {
                log.error(msg);
            } else {
                log.error(msg, e);
            }
        }
    }

    
    /**
     * Returns the base name for the key of all properties for the
     * current node in the tree, relative to the root node.
     * @param node The node to get the key base of.
     * @return The base name for the key of the current node.
     */
    private static String getKeyBase(Node node) {
        String base = "";
        Node current = node;
        // Stops below the element whose parent is the document, so the root element's name never
        // appears in the key. Starting at <db> inside <cfg>, the result is "db.".
        while ((current != null) && (current.getParentNode().getNodeType() != Node.DOCUMENT_NODE)) {
            base = current.getNodeName() + "." + base;
            current = current.getParentNode();
        }
        return base;
    }

    /**
     * Expands all properies in the set.
     * <p>
     * Example: Entry "user.home"="/home/user" is expanded to "${user.home}/a.jpg"
     *          becomes "/home/user/a.jpg".
     *
     * @param p the properties.
     */
    public static void expandProperties(Properties p) {
        // Only the values of existing keys are replaced, so the key iteration is not disturbed.
        // Every key must be a String or the cast fails.
        Iterator keyIt = p.keySet().iterator();
        while (keyIt.hasNext()) {
            String key = (String) keyIt.next();
            String value = p.getProperty(key);
            p.setProperty(key, StringHelper.expandProperties(value));
        }
    }
}
