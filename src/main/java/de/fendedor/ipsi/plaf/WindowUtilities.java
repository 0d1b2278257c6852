/*
 * Static helpers for the window tree, root pane client properties and screen geometry used by the
 * snapping code. A JFrame's parent is the JFrame stored under OWNER_PROPERTY_NAME in its root
 * pane, and its frame children are a Vector stored under CHILDREN_PROPERTY_NAME. Other windows use
 * their AWT owner and owned windows. The screen methods pick the device whose bounds contain the
 * window's top-left corner, and some subtract the screen insets to get the usable area.
 */
package de.fendedor.ipsi.plaf;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

@SuppressWarnings("unchecked")
public class WindowUtilities {

    public static final String OWNER_PROPERTY_NAME = "owner";
    public static final String CHILDREN_PROPERTY_NAME = "children";

    /**
     * A null collection does nothing; each window moves by the same dx and dy.
     */
    public static void moveAll(Collection windows, int dx, int dy) {
        if (windows == null) {
            return;
        }
        Window window;
        Point location;
        for (Iterator windowsIterator = windows.iterator(); windowsIterator.hasNext(); ) {
            window = (Window) windowsIterator.next();
            location = window.getLocation();
            location.translate(dx, dy);
            window.setLocation(location);
        }
    }

    public static JFrame getOwner(JFrame child) {
        return (JFrame) child.getRootPane().getClientProperty(OWNER_PROPERTY_NAME);
    }

    /**
     * A JFrame's parent comes only from the client property, not from getOwner.
     */
    public static Window getParent(Window child) {
        if (child instanceof JFrame) {
            return getOwner((JFrame) child);
        }
        return child.getOwner();
    }

    /**
     * Returns the parent first, followed by its other children. getChildren builds a new Vector,
     * so removing the window leaves the stored children list alone. A window without a parent
     * gives an empty Vector.
     */
    public static Collection getSiblingsAndParent(Window window) {
        Vector allSiblings = new Vector();
        Window parent = getParent(window);
        if (parent != null) {
            allSiblings.add(parent);
            Collection children = WindowUtilities.getChildren(parent);
            children.remove(window);
            allSiblings.addAll(children);
        }
        return allSiblings;
    }

    /**
     * Combines AWT owned windows with the JFrame children registered in the root pane.
     */
    public static Collection getJFrameAllChildren(JFrame owner) {
        Vector allChildren = new Vector();
        Window[] windowChildren = owner.getOwnedWindows();
        allChildren.addAll(Arrays.asList(windowChildren));
        allChildren.addAll(getJFrameFrameChildren(owner));
        return allChildren;
    }

    /**
     * Creates and stores the Vector on first use and returns the stored instance, so adding to it
     * registers a child frame.
     */
    public static Vector getJFrameFrameChildren(JFrame owner) {
        Vector children = (Vector) owner.getRootPane().getClientProperty(CHILDREN_PROPERTY_NAME);
        if (children == null) {
            children = new Vector();
            owner.getRootPane().putClientProperty(CHILDREN_PROPERTY_NAME, children);
        }
        return children;
    }

    public static Collection getChildren(Window parent) {
        if (parent instanceof JFrame) {
            return getJFrameAllChildren((JFrame) parent);
        }
        Window[] children = parent.getOwnedWindows();
        return new Vector(Arrays.asList(children));
    }

    /**
     * Null for windows without a root pane, such as plain AWT Window or Frame instances.
     */
    public static JRootPane getRootPane(Window window) {
        return (window instanceof RootPaneContainer) ? ((RootPaneContainer) window).getRootPane() : null;
    }

    /**
     * Ignores windows without a root pane, so the value is not kept for them.
     */
    public static void setClientProperty(Window window, Object key, Object value) {
        JRootPane pane = WindowUtilities.getRootPane(window);
        if (pane != null) {
            pane.putClientProperty(key, value);
        }
    }

    public static Object getClientProperty(Window window, Object key) {
        JRootPane pane = WindowUtilities.getRootPane(window);
        return pane != null ? pane.getClientProperty(key) : null;
    }

    /**
     * Returns the screen insets of the default configuration of the given device.
     */
    private static Insets getScreenInsets(GraphicsDevice device) {
        return Toolkit.getDefaultToolkit().getScreenInsets(device.getDefaultConfiguration());
    }

    /**
     * Returns the bounds of the window's current screen device minus
     * the screen insets.
     */
    public static Rectangle getRealScreenSize(Window w) {
        // E.g. device bounds 0, 0, 1920 by 1080 with a bottom inset of 40 give 0, 0, 1920 by 1040.
        GraphicsDevice device = getCurrentDevice(w);
        Rectangle screenSize = new Rectangle(device.getDefaultConfiguration().getBounds());
        Insets screenInsets = getScreenInsets(device);
        screenSize.y     += screenInsets.top;
        screenSize.x     += screenInsets.left;
        screenSize.width -= (screenInsets.left + screenInsets.right);
        screenSize.height-= (screenInsets.top  + screenInsets.bottom);
        return screenSize;
    }

    public static void updateMaximizedBounds(Frame frame) {
        GraphicsDevice device = getCurrentDevice(frame);
        GraphicsConfiguration config = device.getDefaultConfiguration();
        Rectangle screenBounds = new Rectangle(config.getBounds());
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(config);
        Rectangle frameBounds = new Rectangle();
        // The bounds are placed at the left and top insets and sized to the device bounds minus
        // all insets.
        frameBounds.x = screenInsets.left;
        frameBounds.y = screenInsets.top;
        frameBounds.width = screenBounds.width - screenInsets.left - screenInsets.right;
        frameBounds.height = screenBounds.height - screenInsets.top - screenInsets.bottom;
        frame.setMaximizedBounds(frameBounds);
    }

    /**
     * Returns the screen device whose bounds contain the location of the
     * given window, or else the device of the window's own configuration.
     */
    private static GraphicsDevice getCurrentDevice(Window w) {
        Point location = w.getLocation();
        Rectangle bounds;
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        // Only the top-left corner decides, so a window straddling two screens is assigned to the
        // screen holding that corner.
        for (int actDevice = 0; actDevice < devices.length; actDevice++) {
            bounds = devices[actDevice].getDefaultConfiguration().getBounds();
            if (bounds.contains(location)) {
                return devices[actDevice];
            }
        }
        return w.getGraphicsConfiguration().getDevice();
    }

    /**
     * Answers if the given window is at least as high or as wide as the
     * screen it is on. Such windows do not get snapped.
     */
    public static boolean isWindowTooLarge(Window window) {
        GraphicsDevice device = getCurrentDevice(window);
        // Compares against the full device bounds, not the inset-reduced area from
        // getRealScreenSize.
        Rectangle screenSize = device.getDefaultConfiguration().getBounds();
        return (window.getHeight() >= screenSize.height || window.getWidth() >= screenSize.width);
    }

}
