package de.fendedor.ipsi.utils;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

/**
 * The <code>ResBundle</code> class is mainly used to get strings from resource
 * files according to the set locale.
 * <br>All methods are static.
 * <br>There is the possibility to load all resource bundles from a server. This will be activated
 * only when the system property <code>ipsi.loadBundleFromServer</code> is set to "<code>true</code>".
 * If this holds then the bundles are loaded through a <code>WebResourceBundleClassLoader</code>.
 *
 * @see java.util.ResourceBundle
 * @see java.util.MissingResourceException
 * @see de.fendedor.ipsi.utils.WebResourceBundleClassLoader
 */
public class ResBundle {

	  /**
	   * The key for the <code>loadBundleFromServer</code> System property.
       * Default is the value "<code>ipsi.loadBundleFromServer</code>"
	   */
	  public static final String LOAD_FROM_SERVER_PROP_KEY = "ipsi.loadBundleFromServer";

    /**
     * Created lazily on first call; the synchronized getter below ensures only one instance is
     * ever made.
     */
    private static WebResourceBundleClassLoader bundleClassLoader = null;

    public static synchronized WebResourceBundleClassLoader getBundleClassLoader() {
	  	if (bundleClassLoader == null) {
	  		bundleClassLoader = new WebResourceBundleClassLoader();
	  	}
	  	return bundleClassLoader;
	}

	/**
	 * Returns the string for the specified key using the specified class
     * loader.
	 * Uses the server bundle class loader instead if the <code>ipsi.loadBundleFromServer</code>
     * System property is set to "<code>true</code>".
	 *
	 * @param fileName the name of the resource bundle file
	 * @param key the key
     * @param loader the classloader, or <code>null</code> for the default one
	 * @return the value of the key as <code>String</code> or <code>null</code>
	 */
	public static String getString(String fileName, String key, ClassLoader loader) {
        // When the server property is true, the loader argument is ignored and the server loader
        // is used instead.
        if (SystemProperties.getBooleanProperty(LOAD_FROM_SERVER_PROP_KEY, false)) {
            try {
                // Always looks up in the default locale, whichever loader is used.
                return ResourceBundle.getBundle(fileName, Locale.getDefault(), getBundleClassLoader()).getString(key);
            }
            catch (MissingResourceException mre) {}
        }
        else {
            try {
                if (loader != null) {
                    return ResourceBundle.getBundle(fileName, Locale.getDefault(), loader).getString(key);
                }
                else {
                    // With no loader given, the plain two-argument lookup is used, which resolves
                    // against the caller's class loader.
                    return ResourceBundle.getBundle(fileName).getString(key);
                }
            }
            catch (MissingResourceException mre) {}
        }
        // Reached when either the bundle or the key is missing; both cases give null, never an
        // exception.
        return null;
	}


	/**
	 * Returns the string for the specified key.
	 * Calls <code>getString(fileName, key, null)</code>.
	 *
	 * @param fileName the name of the resource bundle file
	 * @param key the key
	 * @return the value of the key as <code>String</code> or <code>null</code>
	 */
	public static String getString(String fileName, String key) {
		return getString(fileName, key, null);
	}

	/**
	 * Returns the <code>key</code> for the specified string of the properties file.
	 * <code>getKey</code> does a reverse search in the specified bundle by checking
	 *  all values for match.  <br>Use with care, return the first key that has a mapping to an
	 *  object that is equal (using <code>equals()</code> to the <code>object</code>.
	 *
	 * @param fileName the name of the resource bundle file
	 * @param aString the object
	 * @return <code>null</code> if nothing found or <code>key</code>
	 */
	public static String getKey(String fileName, String aString) {
		ResourceBundle aBundle;
		String key;
		Object value;
		Enumeration allKeys;

		try {
			// Always uses the default lookup, whatever the server property or any class loader
			// says.
			aBundle = ResourceBundle.getBundle(fileName);
		}
		catch (MissingResourceException mre) {
			return null;
		}

		allKeys = aBundle.getKeys();
		while (allKeys.hasMoreElements()) {
			// Enumeration order is not defined by ResourceBundle, so if several keys share the
			// value, which one is returned is arbitrary.
			key = (String)allKeys.nextElement();
			value = aBundle.getObject(key);
			// aString must not be null; values that are not Strings never match.
			if (aString.equals(value)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Sets the text value of and mnemonic for the specified button by looking
	 * it up in a ResourceBundle where the ampersand character ('&amp;') marks the
	 * mnemonic and the character following becomes the mnemonic key. Both the
	 * resource name and the ampersand character are removed from the button text.
	 *
	 * @param resFileName The name of the resources bundle to be used
	 * @param resName The resource identifying key
	 */
	public static void setTextAndMnemonic(AbstractButton button, String resFileName, String resName) {
		int pos;
		String text;
		String resValue;

		resValue = getString(resFileName, resName);
		if(resValue == null) {
			// A missing resource leaves the button unchanged.
			return;
		}

		pos = resValue.indexOf("&");
		// Only the first '&' counts, and only if a character follows it; "Save &As" gives mnemonic
		// 'A' and text "Save As", while a trailing '&' stays in the text.
		if(pos >= 0 && pos < resValue.length()-1) {

			button.setMnemonic(resValue.charAt(pos+1));
			text = resValue.substring(0, pos) + resValue.substring(pos+1);
			button.setText(text);

		} else {
			button.setText(resValue);
		}
	}


	/**
	 * Sets the name and mnemonic of the specified action by looking it up
	 * in a ResourceBundle where the ampersand character ('&amp;') marks the
	 * mnemonic and the character following becomes the mnemonic key. Both the
	 * resName and the ampersand character are removed from the action name.
	 *
	 * @param resFileName The name of the resources bundle to be used
	 * @param resName The resource identifying key
	 */
	public static void setNameAndMnemonic(Action action, String resFileName, String resName) {
		int pos;
		String text;
		String resValue;

		resValue = getString(resFileName, resName);
		if(resValue == null) {
			return;
		}

		pos = resValue.indexOf("&");
		if(pos >= 0 && pos < resValue.length()-1) {

			// Stores the character code as an Integer, e.g. 'F' becomes 70.
			action.putValue(Action.MNEMONIC_KEY, new Integer(resValue.charAt(pos+1)));
			text = resValue.substring(0, pos) + resValue.substring(pos+1);
			action.putValue(Action.NAME, text);

		} else {
            // Clears any mnemonic left from earlier, unlike the button and label variants, which
            // keep theirs.
            action.putValue(Action.MNEMONIC_KEY, null);
			action.putValue(Action.NAME, resValue);
		}
	}


	/**
	 * Sets the text value of and mnemonic for the specified label by looking
	 * it up in a ResourceBundle where the ampersand character ('&amp;') marks the
	 * mnemonic and the character following becomes the mnemonic key. Both the
	 * resource name and the ampersand character are removed from the label text.
	 *
	 * @param resFileName The name of the resources bundle to be used
	 * @param resName The resource identifying key
	 */
	public static void setTextAndMnemonic(JLabel label, String resFileName, String resName) {
		int pos;
		String text;
		String resValue;

		resValue = getString(resFileName, resName);
		// A missing resource leaves the label unchanged.
		if(resValue == null) {
			return;
		}

		pos = resValue.indexOf("&");
		if(pos >= 0 && pos < resValue.length()-1) {

			label.setDisplayedMnemonic(resValue.charAt(pos+1));
			text = resValue.substring(0, pos) + resValue.substring(pos+1);
			label.setText(text);

		} else {
			label.setText(resValue);
		}
	}

}
