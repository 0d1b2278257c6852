package de.fendedor.ipsi.utils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/** Resource loader to load ResourceBundles from a specified web server.
 *	<br>
 * To Configure the URL system properties are needed, which are looked up in the following order:<br>
 * <ul>
 * <li/>ipsi.key.webserver.port In order to specify the system property which default/stored in the properties file as key having the 
 *	port of the webserver 
 * <li/>ipsi.key.webserver.name In order to specify the system property which default/stored in the properties file as key having the name of the webserver
 * <li/>ipsi.webapp.path In order to specify the path part in the URL e.g. if the app starts in a webserver as servlet then it 
 *  will have a startup path like http://www.server.example/appppath/. In this case this ClassLoader has to be configured so that the correct 
 *  startup context will be used.
 * <li/>ipsi.webproperties.path A path describing the location of the properties relative to the web app path
 * </ul>
 * 
 * @see java.util.PropertyResourceBundle
 * 
 */
public class WebResourceBundleClassLoader extends ClassLoader {	
	private static URL propertiesFolderURL = null;

	public static final String SERVER_NAME_KEY = "ipsi.key.webserver.name";
	public static final String SERVER_PORT_KEY = "ipsi.key.webserver.port";
	public static final String PROPERTIES_RELATIVE_PATH_KEY = "ipsi.webproperties.path";
	public static final String WEBAPPS_PATH_KEY = "ipsi.webapp.path";
	
	/**
	 * @return Returns the webserver name.
	 */
	public static String getWebserverName() {
		// Two-step lookup: SERVER_NAME_KEY names another property that holds the host; if that
		// property is unset, the host is "".
		String webserverNameKeyName = SystemProperties.getProperty(WebResourceBundleClassLoader.SERVER_NAME_KEY, "fenvenix.webserver.name");
		return SystemProperties.getProperty(webserverNameKeyName, "");
	}

	
	/**
	 * @return Returns the webapp path, normally something like /concertChat
	 */
	public static String getWebappPath() {
		return SystemProperties.getProperty(WebResourceBundleClassLoader.WEBAPPS_PATH_KEY, "/concertChat/");			
	}
	
	/**
	 * @return Returns the webserver port.
	 */
	public static String getWebserverPort() {
		// The port uses the same two-step lookup.
		String webserverPortKeyName = SystemProperties.getProperty(WebResourceBundleClassLoader.SERVER_PORT_KEY, "fenvenix.webserver.port");
		return SystemProperties.getProperty(webserverPortKeyName, "");
	}
	
	public static String getPropertiesPath() {
		return SystemProperties.getProperty(WebResourceBundleClassLoader.PROPERTIES_RELATIVE_PATH_KEY, "res/");
	}

	/**
	 * @return Returns the webserver URL; the port is omitted if it is 80.
	 */
	public static String getWebserverURL() {
		String webserverName = getWebserverName();
		String webserverPort = getWebserverPort();
		
		return "http://" + webserverName + ("80".equals(webserverPort) ? "" : ":" + webserverPort) + "/";
	}
	
	/**
	 * @return Returns the URL for the webapplication.
	 */
	public static URL getWebappURL() {
		String webserverName = getWebserverName();
		String webserverPort = getWebserverPort();
		String webappPath = getWebappPath();
		
		String completeSpec = "http://" + webserverName + ":" + webserverPort + webappPath;
		URL result = null;
		try {
			result = new URL(completeSpec);
		} catch (MalformedURLException e) {
			Log.error("URL of the properties misconfigured: " + e.getMessage());
			Log.error("  complete url:   " + completeSpec);
			Log.error("  webserver name: " + webserverName);
			Log.error("  webserver port: " + webserverPort);
			Log.error("  webapp path:    " + webappPath);
		}
		
		// Returns null when the spec is malformed; the error is only logged.
		return result;
	}
	
	/**
	 * @return Returns the URL for the properties folder. This folder must exist.
	 */
	public static URL getPropertiesFolderURL() {
		// Built once and cached for the whole run, so later property changes are ignored; a failed
		// build leaves it null, so the next call tries again.
		if( propertiesFolderURL == null ) {
			String webserverName = getWebserverName();
			String webserverPort = getWebserverPort();
			String webappPath = getWebappPath();
			String propertiesPath = getPropertiesPath();
			
			// The parts are joined without separators, so the webapp path and the properties path
			// must each end with "/"; otherwise new URL(base, name) replaces the last segment.
			String completeSpec = "http://" + webserverName + ":" + webserverPort + webappPath + propertiesPath;
			
			try {
				propertiesFolderURL = new URL(completeSpec);
			} catch (MalformedURLException e) {
				Log.error("URL of the properties misconfigured: " + e.getMessage());
				Log.error("  complete url:   " + completeSpec);
				Log.error("  webserver name: " + webserverName);
				Log.error("  webserver port: " + webserverPort);
				Log.error("  webapp path:    " + webappPath);
				Log.error("  resource path:  " + propertiesPath);
			}
		}
		return propertiesFolderURL;
	}
	
	
	/** Defines a new class loader to load resource bundles from a web server.
	 */
	public WebResourceBundleClassLoader() {
		Log.debug("Creating WebResourceBundleClassLoader");
	}

	/** Get resource bundle.
	 * 
	 * @param name The name of the resource which will be loaded.
	 * 
	 * @see java.lang.ClassLoader#getResourceAsStream(java.lang.String)
	 */
	public InputStream getResourceAsStream(String name) {
		Log.debug("Try to load resBundle " + name);
		InputStream inputStream = null;
		try {
			// Any failure, including an unset folder URL or an unreachable server, is logged at
			// debug level and yields null, which callers see as a missing resource.
			URL url = new URL(getPropertiesFolderURL(), name);
			Log.debug("  --> " + url.toString());
			inputStream = url.openStream();
            Log.debug ("  --> DONE");
		}
		catch (Exception e) {
			Log.debug("  --> NOT POSSIBLE: )" + e.getMessage());
		}
		return inputStream;
	}

	/** Get the URL of a resource bundle on the web server. ResourceBundle looks its properties
	 * files up through this method (since Java 9), not through getResourceAsStream.
	 * 
	 * @see java.lang.ClassLoader#getResource(java.lang.String)
	 */
	public URL getResource(String name) {
		try {
			return new URL(getPropertiesFolderURL(), name);
		}
		catch (MalformedURLException e) {
			Log.debug("  --> NOT POSSIBLE: )" + e.getMessage());
			return null;
		}
	}
}
