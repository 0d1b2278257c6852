/*
 * Keeps one component at its preferred size and centered in the panel, for use as the view of a
 * scroll pane. The nested CenterLayout sizes and places that single child. The Scrollable methods
 * let the panel stretch to the viewport only in a dimension where the viewport is larger than the
 * child's preferred size, so small content is centered and larger content scrolls. A resize
 * listener on the child revalidates the enclosing scroll pane so layout and scroll extent follow
 * size changes.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A JPanel that contains a single component and centers it
 *
 * Intended to be used within a scrolling view.
 */
public class CenteringViewContainer extends JPanel implements Scrollable {

    /**
     * Scroll increments are taken from this component when it is Scrollable.
     */
    private JComponent viewer;

    public CenteringViewContainer(JComponent viewer) {
        super(new CenterLayout());
        this.viewer = viewer;
        add(viewer);
        // When the child changes size, the scroll pane must be validated again, or the old
        // centering offset and scroll range stay in place.
        viewer.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if (getParent() != null) {
                    // The parent is taken to be the viewport, whose parent is the scroll pane.
                    JScrollPane scrollPane =
                        (JScrollPane) getParent().getParent();
                    scrollPane.validate();
                    scrollPane.repaint();
                }
            }
        });
    }

    /**
     * Reports the panel's current size, not its preferred size.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getSize();
    }

    public int getScrollableUnitIncrement(
        Rectangle visibleRect,
        int orientation,
        int direction) {
        if (viewer instanceof Scrollable) {
            return ((Scrollable) viewer).getScrollableUnitIncrement(
                visibleRect,
                orientation,
                direction);
        } else {
            // Fixed step in pixels for components that are not Scrollable.
            return 20;
        }
    }

    public int getScrollableBlockIncrement(
        Rectangle visibleRect,
        int orientation,
        int direction) {
        if (viewer instanceof Scrollable) {
            return ((Scrollable) viewer).getScrollableBlockIncrement(
                visibleRect,
                orientation,
                direction);
        } else {
            // Fixed page step in pixels for components that are not Scrollable.
            return 100;
        }
    }

    /**
     * Returns whether describing panel can track the viewport width.
     *
     * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
     */
    public boolean getScrollableTracksViewportWidth() {
        if (getParent() instanceof JViewport) {
            // With a viewport 800 wide and a preferred width of 500, this is true: the panel is
            // stretched to 800 and the child is placed at x = 150; at 400 wide it is false and the
            // panel keeps 500 and scrolls.
            return ((JViewport) getParent()).getWidth()
                > getPreferredSize().width;
        }
        return false;
    }

    /**
     * Returns whether describing panel can track the viewport height.
     *
     * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
     */
    public boolean getScrollableTracksViewportHeight() {
        if (getParent() instanceof JViewport) {
            // Same rule as for the width, applied to the height.
            return ((JViewport) getParent()).getHeight()
                > getPreferredSize().height;
        }
        return false;
    }

    public static class CenterLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component comp) {}

        public void removeLayoutComponent(Component comp) {}

        /**
         * The preferred size is exactly the child's, or 0 by 0 when there is no visible child.
         */
        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                boolean visibleChild = checkComponent(target);
                if (!visibleChild)
                    return new Dimension(0, 0);
                Component child = target.getComponent(0);
                return child.getPreferredSize();
            }
        }

        public Dimension minimumLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                boolean visibleChild = checkComponent(target);
                if (!visibleChild)
                    return new Dimension(0, 0);
                Component child = target.getComponent(0);
                return child.getMinimumSize();
            }
        }

        /**
         * Centers the elements in the specified container.
         * @param target the container that needs to be laid out
         */
        public void layoutContainer(Container target) {
            synchronized (target.getTreeLock()) {
                // Called only for its exception on more than one child; the count is checked again
                // below.
                checkComponent(target);
                int nmembers = target.getComponentCount();
                if (nmembers == 0 || !target.getComponent(0).isVisible())
                    return;

                Insets insets = target.getInsets();
                int maxwidth = target.getWidth() - (insets.left + insets.right);
                int maxheight =
                    target.getHeight() - (insets.top + insets.bottom);
                Component child = target.getComponent(0);
                // The child always gets its preferred size, whatever the space available.
                Dimension childSize = child.getPreferredSize();
                child.setSize(childSize.width, childSize.height);
                // Half the spare space goes on each side: a width of 600 with no insets and a
                // child 400 wide puts the child at x = 100.
                child.setLocation(
                    insets.left + (maxwidth - childSize.width) / 2,
                    insets.top + (maxheight - childSize.height) / 2);
            }
        }

        /**
         * Returns true only for exactly one visible child; throws for two or more children.
         */
        private boolean checkComponent(Container target) {
            if (target.getComponentCount() > 1)
                throw new IllegalStateException(
                    "CenterLayout: more than one child is not supported");
            return (target.getComponentCount() == 1)
                && target.getComponent(0).isVisible();
        }
    }

}
