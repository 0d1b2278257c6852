/*
 * Optionally connects editor panes to a shared spell-check language combo box that is found by
 * reflection, so the program still runs when that class is absent from the classpath.
 * isSpellCheckAvailable probes for the class, getBox creates one shared instance on first use and
 * keeps it in a static field, and attachToGlobalSpellCheck calls its addSpellCheckSupport method
 * on a given pane. Reflection failures are printed and otherwise ignored.
 */
package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.utils.WebResourceBundleClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;

public class SpellCheckSupport
{
	private static JComboBox box;

	/**
	 * Returns false for any Throwable during the lookup, including linkage errors, not only for a
	 * missing class.
	 */
	public static boolean isSpellCheckAvailable()
	{
		try
		{
			Class.forName("de.fraunhofer.ipsi.spellcheck.LanguageComboBox");
		}
		catch (Throwable t)
		{
			return false;
		}
		return true;
	}

	public static void attachToGlobalSpellCheck(JEditorPane pane)
	{
		if (isSpellCheckAvailable())
		{
			try
			{
				Class[] params = new Class[] { jEditorPaneClass == null ? (jEditorPaneClass =
						loadClass("javax.swing.JEditorPane")) : jEditorPaneClass };
				Method m = getBox().getClass().getMethod("addSpellCheckSupport",
					params);
				m.invoke(box, new Object[] { pane });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static JComboBox getGlobalComboBox()
	{
		if (!isSpellCheckAvailable())
		{
			return null;
		}
		return getBox();
	}

	private static JComboBox getBox()
	{
		if (box == null)
		{
			box = createBox();
		}
		return box;
	}

	private static JComboBox createBox()
	{
		try
		{
			Class clazz = Class.forName("de.fraunhofer.ipsi.spellcheck.LanguageComboBox");
			Class[] types = new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String"))
					: stringClass,
				localeArrayClass == null ? (localeArrayClass = loadClass("[Ljava.util.Locale;"))
						: localeArrayClass };
			Constructor cons = clazz.getConstructor(types);
			// The box is built with a dictionary URL, the web server URL plus dict/, and the
			// German, US and UK locales; on any failure null is returned, and since box then stays
			// null, the next getBox call tries again.
			String url = WebResourceBundleClassLoader.getWebserverURL() + "dict/";
			Locale[] locales = new Locale[] { Locale.GERMAN, Locale.US, Locale.UK };
			Object o = cons.newInstance(new Object[] { url, locales });
			return (JComboBox) o;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}

	static Class jEditorPaneClass;

	static Class stringClass;

	static Class localeArrayClass;
}
