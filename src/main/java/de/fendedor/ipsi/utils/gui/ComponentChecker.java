package de.fendedor.ipsi.utils.gui;

import de.fendedor.ipsi.utils.ArrayUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 *  This is a listener that listens for components beeing added or removed to
 *  containers and observes them recursively.
 *
 * <pre>
 *  Needed to keep the match between the MouseEventMulticaster
 *  and the Multicasters of a (changing) Component-tree.
 *
 * </pre>
 */
class ComponentChecker implements ContainerListener {

    /**
     * This multicaster is attached as a mouse listener to every container in the observed tree.
     */
    private MouseEventMulticaster mouseEventMulticaster;

    /**
     *  Creates a ComponentChecker that uses a the specified MouseEventMulticaster.
     * @param  mouseEventMulticaster
     */
    public ComponentChecker(MouseEventMulticaster mouseEventMulticaster) {
        super();
        this.mouseEventMulticaster = mouseEventMulticaster;
    }

    /**
     *  Called after a component has been added to a container.
     * @param  e A reference to the container event fired.
     */
    public void componentAdded(ContainerEvent e) {
        Component addedComponent = e.getChild();
        checkComponent(addedComponent, true);
    }

    /**
     *  Called after a component has been removed from a container.
     * @param  e A reference to the container event fired.
     */
    public void componentRemoved(ContainerEvent e) {
        // The child here is the removed component.
        Component addedComponent = e.getChild();
        checkComponent(addedComponent, false);
    }

    /**
     *  Does the necessary tasks for the added or removed component and, if it
     *  is a Container, recurses.
     *
     * @param  c The component to check.
     * @param  added True if a componenten has been added, false if it has been removed.
     */
    private void checkComponent(Component c, boolean added) {
        // If the component is a container ... ...
        if (c instanceof Container) {
            Container container = (Container) c;
            if (added) {
                // Register as a container listener if necessary.
                if (!ArrayUtilities.contains(
                    container.getContainerListeners(),
                    this)) {
                    container.addContainerListener(this);
                }
                // Register the mouse listener if necessary.
                if (!ArrayUtilities.contains(
                    container.getMouseListeners(),
                    mouseEventMulticaster)) {
                    container.addMouseListener(mouseEventMulticaster);
                }
            } else {
                // Removal is unconditional; removing an absent listener does nothing in AWT.
                container.removeContainerListener(this);
                container.removeMouseListener(this.mouseEventMulticaster);
            }
            // Recurses so that a whole subtree added or removed at once is covered. Non-container
            // leaves get no listener.
            Component[] children = container.getComponents();
            // Check the components of the container.
            for (int i = 0; i < children.length; i++) {
                Component child = children[i];
                checkComponent(child, added);
            }
        }
    }

}
