package de.fendedor.ipsi.chatblocks2.messageview;

import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.EventObject;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A single target listener for mulitcasting resize events. Components that are not shown will not fire resize events.
 * <p>
 * The single taget listener is a component listener on the source component. The algorithm will recognize if the component was added to a scroll pane, and registers apropriate listeners.
 */
public class ResizedMulticaster extends AbstractEventMulticaster {

  private ComponentAdapter componentResizeObserver;

  public ResizedMulticaster(Component source) {
    this(source, true, true);
  }

  /**
   * Init the multicast observer.
   * 
   * @param source
   *          the component that will impact on resized
   * @param repaint
   *          true if the source component should be repaint when resize event occurs
   * @param observerScrollPane
   *          true if the observer should register to scroll pane in in the source container hierachy
   */
  public ResizedMulticaster(final Component source, final boolean repaint, boolean observerScrollPane) {
    // A single ComponentEvent with id 0 is reused for every notification, so listeners must not
    // keep or change it.
    super.setReusableEvent(new ComponentEvent(source, 0));

    this.componentResizeObserver = new ComponentAdapter() {

      public void componentResized(ComponentEvent e) {
        // Listeners are notified only while the source is showing; the repaint happens regardless.
        if (source.isShowing()) fireReusableEvent();
        if (repaint) source.repaint();
      }
    };

    source.addComponentListener(this.componentResizeObserver);

    if (observerScrollPane == false) return;
    source.addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        // This is an equality test, not a bit test, so hierarchy events carrying other flags
        // besides PARENT_CHANGED are skipped.
        if (e.getChangeFlags() == HierarchyEvent.PARENT_CHANGED) {
          Container parent = e.getChangedParent();
          Component child = e.getChanged();
          // The child's current parent equals the changed parent only when it was just added to
          // it; otherwise it was removed.
          boolean added = child.getParent() == parent;
          if (added) {
        	  
            // Only hierarchies below a ReferencePanel are handled. Since that panel is parent or
            // an ancestor of it, and so of the source, the upward walk from the source's parent always
            // reaches it. Every scroll pane passed on the way then reports resizes through the same observer.
            Container refPanel = (parent instanceof ReferencePanel) ? parent
                : SwingUtilities.getAncestorOfClass(ReferencePanel.class, parent);
            if (refPanel != null) {

              // add observer, if it was added to scrollPane
              parent = source.getParent();
              while (parent instanceof ReferencePanel == false) {
                if (parent instanceof JScrollPane) {
                  JScrollPane scrollPane = (JScrollPane) parent;
                  // removed first, so a subtree that is added again does not get the observer twice
                  scrollPane.removeComponentListener(componentResizeObserver);
                  scrollPane.addComponentListener(componentResizeObserver);
                }
                parent = parent.getParent();
              }
            }
          } else {
            // remove observer, if removed from scrollPane
            Container refPanel = SwingUtilities.getAncestorOfClass(ReferencePanel.class, parent);
            // The same walk from the old parent takes the observer off those scroll panes again.
            if (refPanel != null) {
              while (parent instanceof ReferencePanel == false) {
                if (parent instanceof JScrollPane) {
                  JScrollPane scrollPane = (JScrollPane) parent;
                  scrollPane.removeComponentListener(componentResizeObserver);
                }
                parent = parent.getParent();
              }
            }
          }
        }
      }
    });

  }

  /**
   * Returns the componentListener, that will listen on size changes and fire the reusableEvents.
   */
  public ComponentAdapter getComponentResizeObserver() {
    return this.componentResizeObserver;
  }

  public void fireReusableEvent() {
    super.fireReusableEvent();
  }

  /**
   * Registered listeners must be ResizedListener; any other type fails the cast.
   */
  protected void notifyListener(Object listener, EventObject event) {
    ((ResizedListener) listener).resized((ComponentEvent) event);
  }
    
}
