/*
 * Eagerly built singleton holding name-to-ImageIcon pairs read from the properties file named by
 * the "icon.properties" resource string. Each value is loaded through ImageUtilities. Callers get
 * a read-only map view, look up icons by name, or draw a random name.
 */
package de.fendedor.ipsi.whiteboard.piece.icon;

import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.whiteboard.Whiteboard;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

public class IconCollection {

    private Hashtable iconMap = new Hashtable();
    private Map unmodifiableMap;

    private IconCollection() {
        // The unmodifiable view wraps the live Hashtable, so it is created before loading yet
        // still shows every icon put below.
        unmodifiableMap = Collections.unmodifiableMap(iconMap);

        Properties properties = SystemProperties.loadNewProperties(Whiteboard.loadResString("icon.properties"));

        if (properties != null) {
            Enumeration keys = properties.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String fileName = properties.getProperty(key);
                ImageIcon imageIcon = ImageUtilities.getImageIcon(fileName, this);
                iconMap.put(key, imageIcon);
            }
        }

    }

    public Map getIconMap() {
        return unmodifiableMap;
    }

    public String getRandomIconName() {
        // index lies between 0 and size-1, and the loop returns the key at that position in
        // enumeration order. With 4 icons and a random value of 0.6, index is 2, so the third key
        // is returned. With no icons nothing matches and null comes back.
        int index = (int) (Math.random() * iconMap.size());
        int i = 0;
        for (Enumeration e = iconMap.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (i == index) return key;
            i++;
        }
        return null;
    }

    public ImageIcon getIcon(String iconName) {
        if (iconMap.containsKey(iconName)) {
            return (ImageIcon) iconMap.get(iconName);
        }
        return null;
    }


//-- singleton

    private static IconCollection _instance = new IconCollection();

    public static IconCollection getInstance() {
        return _instance;
    }

}
