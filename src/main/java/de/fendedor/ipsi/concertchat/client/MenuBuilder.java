/*
 * Parses a menu configuration with the JDK DOM parser and turns each menu element into a JMenu
 * filled with items looked up by action name from the given IActionProvider. The configuration is
 * opened from its URL and, if that fails, from the class path. Any failure while opening or
 * parsing is logged and yields no menu bar at all rather than a partial one.
 */
package de.fendedor.ipsi.concertchat.client;

import de.fendedor.ipsi.utils.Log;

import java.io.InputStream;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the menu bar from a menu configuration such as
 * <pre>
 * &lt;menubar&gt;
 *   &lt;menu name="File"&gt;&lt;item action="app.quit"/&gt;&lt;/menu&gt;
 * &lt;/menubar&gt;
 * </pre>
 * The items take their text from the actions; actions the provider does not know are left out,
 * and so are menus left empty.
 */
public class MenuBuilder {

    /**
     * @param url where the configuration lies; when it can't be read there, its file name is
     * looked up on the class path
     * @return the menu bar, or null when the configuration can't be read
     */
    public static JMenuBar buildMenu(String url, IActionProvider actionProvider) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(openConfiguration(url));
            JMenuBar menuBar = new JMenuBar();
            // getElementsByTagName searches the whole tree in document order, so menu elements at
            // any depth below the root are found, each becoming its own top-level menu.
            NodeList menus = document.getDocumentElement().getElementsByTagName("menu");
            for (int i = 0; i < menus.getLength(); i++) {
                Element menuElement = (Element) menus.item(i);
                JMenu menu = new JMenu(menuElement.getAttribute("name"));
                addItems(menu, menuElement, actionProvider);
                if (menu.getItemCount() > 0)
                    menuBar.add(menu);
            }
            return menuBar;
        } catch (Exception e) {
            Log.warn("Could not build the menu from " + url, e);
            return null;
        }
    }

    private static InputStream openConfiguration(String url) throws Exception {
        try {
            return new URL(url).openStream();
        } catch (Exception e) {
            // Keeps the part after the last slash, e.g. conf/menu.xml gives menu.xml; a url
            // without a slash is used whole.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            InputStream inputStream = MenuBuilder.class.getClassLoader().getResourceAsStream(fileName);
            if (inputStream == null)
                throw e;
            return inputStream;
        }
    }

    private static void addItems(JMenu menu, Element menuElement, IActionProvider actionProvider) {
        NodeList children = menuElement.getChildNodes();
        // Only direct children are read, so item elements nested deeper are ignored; text and
        // comment nodes fail the name check.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("item".equals(child.getNodeName())) {
                // A missing action attribute gives an empty name from getAttribute, which is
                // passed to the provider as is.
                Action action = actionProvider.getAction(((Element) child).getAttribute("action"));
                if (action != null)
                    menu.add(new JMenuItem(action));
            }
        }
    }
}
