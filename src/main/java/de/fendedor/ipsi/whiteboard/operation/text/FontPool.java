/*
 * Static registry mapping font names to Font objects, filled once when the class initialises its
 * public fontPool instance. It holds a bundled TrueType font loaded from the classpath plus three
 * logical fonts at size 1. getFont and getFontNames read the static map this constructor fills.
 */
package de.fendedor.ipsi.whiteboard.operation.text;

import java.awt.Font;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

/**
 * Repository for all available fonts around.
 * 
 */
public class FontPool {

	public static FontPool fontPool = new FontPool();
	private static HashMap fonts;

    static Class fontPoolClass;

	public FontPool() {
		fonts = new HashMap();

		// create font
		try {
            // If the resource is missing, getResource yields null and openStream throws. The catch
            // turns that into a message, and the logical fonts below are still added.
            URL fontURL = (fontPoolClass != null ? fontPoolClass : (fontPoolClass = loadClass("de.fendedor.ipsi.whiteboard.operation.text.FontPool"))).getClassLoader().
					getResource("de/fendedor/ipsi/whiteboard/res/fonts/jandles.ttf");
            InputStream inputStream = fontURL.openStream();
			fonts.put("Jandles", Font.createFont(Font.TRUETYPE_FONT, inputStream));
		} catch (Exception e) {
			System.out.println("Couldn't find a Font");
		}
		fonts.put("Serif", new Font("Serif", Font.PLAIN, 1));
		fonts.put("MonoSpaced", new Font("MonoSpaced", Font.PLAIN, 1));
		fonts.put("SansSerif", new Font("SansSerif", Font.PLAIN, 1));

	}

	public static Font getFont(String name) {
		return (Font) fonts.get(name);
	}

	public static String[] getFontNames() {
		Set keySet = fonts.keySet();
		// Names come back in HashMap order, not in the order they were put.
		return (String[]) keySet.toArray(new String[0]);
	}

    static Class loadClass(String className) { try { return Class.forName(className); } 
        catch (java.lang.ClassNotFoundException ex) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex); } }

}
