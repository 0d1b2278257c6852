/*
 * Captures the screen beneath a component's bottom and right border strips, each SHADOW_SIZE
 * pixels deep, with java.awt.Robot, stores the images as client properties of the component and
 * repaints it. Private helpers paint a container's contents into such an image over a strip
 * trimmed to the window size. They work through the static rect and point fields, which every call
 * shares.
 */
package de.fendedor.ipsi.plaf;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

/**
 * Grabs screen captures of the areas beneath the bottom and right
 * shadows of a component and stores them as client properties.
 */
public class Snapshot {

    /**
     * Depth in pixels of each captured strip.
     */
    public static final int SHADOW_SIZE = 25;
    private static Point point = new Point();
    private static Rectangle rect = new Rectangle();

    /**
     * Does nothing for an invisible component, or when a Robot cannot be created, in which case it
     * prints the stack trace and sets no property.
     */
    public static void snapshot(JComponent contents, int  x, int y, int width, int height) {
        Robot robot;

        if (!contents.isVisible()) {
            return;
        }
        try {
            robot = new Robot();
        } catch (AWTException e) {
            e.printStackTrace();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }

        // Fresh instances replace the shared fields, so point is (0, 0) for the helpers
        // afterwards.
        rect = new Rectangle();
        point = new Point();

        // create the simple background for the bottom shadow
        rect.setBounds(x, y + height - SHADOW_SIZE, width, SHADOW_SIZE);
        BufferedImage hShadowBg = robot.createScreenCapture(rect);
        contents.putClientProperty("jgoodies.hShadowBg", hShadowBg);
   
        // create the simple background for the right shadow
        rect.setBounds(x + width - SHADOW_SIZE+1, y, SHADOW_SIZE, height - SHADOW_SIZE);
        BufferedImage vShadowBg = robot.createScreenCapture(rect);
        contents.putClientProperty("jgoodies.vShadowBg", vShadowBg);

        getLayeredPane(contents.getParent());

        contents.repaint();

    }
    
    /**
     * Places the bottom strip relative to point and trims it to the window; e.g. rect.x 290 with
     * width 25 in a window 300 wide leaves width 10.
     */
    private static void paintBottomBackgroundIfNeeded(int height, int width, int windowWidth, int windowHeight, BufferedImage hShadowBg, Container layeredPane) {
        rect.x = point.x;
        rect.y = point.y + height - SHADOW_SIZE;
        rect.width  = width;
        rect.height = SHADOW_SIZE;
        if (rect.x + rect.width > windowWidth) {
            rect.width = windowWidth - rect.x;
        }
        if (rect.y + rect.height > windowHeight) {
            rect.height = windowHeight - rect.y;
        }
        paintImage(hShadowBg, layeredPane);
    }
    
    private static void paintRightBackgroundIfNeeded(int width, int height, int windowWidth, int windowHeight, BufferedImage vShadowBg, Container layeredPane) {
        rect.x = point.x + width - SHADOW_SIZE;
        rect.y = point.y;
        rect.width  = SHADOW_SIZE;
        rect.height = height - SHADOW_SIZE;
        if (rect.x + rect.width > windowWidth) {
            rect.width = windowWidth - rect.x;
        }
        if (rect.y + rect.height > windowHeight) {
            rect.height = windowHeight - rect.y;
        }
        paintImage(vShadowBg, layeredPane);
    }
    
    /**
     * Translating by -rect moves the strip's corner to the image origin, and the clip limits
     * painting to the strip. Double buffering is switched off for the call so that paintAll draws
     * straight into this Graphics, then restored.
     */
    private static void paintImage(BufferedImage hShadowBg, Container layeredPane) {
        if (!rect.isEmpty()) {
            Graphics g = hShadowBg.createGraphics();
            g.translate(-rect.x, -rect.y);
            g.setClip(rect);
            if (layeredPane instanceof JComponent) {
                JComponent c = (JComponent)layeredPane;
                boolean doubleBuffered = c.isDoubleBuffered();
                c.setDoubleBuffered(false);
                c.paintAll(g);
                c.setDoubleBuffered(doubleBuffered);
            } else {
                layeredPane.paintAll(g);
            }
            g.dispose();
        } else {
            System.out.println("RECT is EMPTY!!!");
        }
    }
    
    /**
     * Starts at c, or at its parent when c is not a Container, and walks up. A JRootPane outside a
     * JInternalFrame yields its layered pane and the walk goes on, so an outer root pane replaces
     * an inner one. A Window stops the walk and is used only when nothing was found; a JApplet
     * also stops it.
     */
    private static Container getLayeredPane(Component c) {
        Container layeredPane = null;

        if (c != null) {
            layeredPane = (c instanceof Container) ? (Container)c : c.getParent();
        }

        for (Container p = layeredPane; p != null; p = p.getParent()) {
            if (p instanceof JRootPane) {
                if (!(p.getParent() instanceof JInternalFrame)) {
                    layeredPane = ((JRootPane)p).getLayeredPane();
                }
            } else if (p instanceof Window) {
                if (layeredPane == null) {
                    layeredPane = p;
                }
                break;
            } else if (p instanceof JApplet) {
                break;
            }
        }
        return layeredPane;
    }

}
