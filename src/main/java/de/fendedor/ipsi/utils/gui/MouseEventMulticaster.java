/*
 * Collects the mouse and motion events of a container tree and passes each one on to its own
 * listener lists. Events from descendants are first converted to the coordinates of the root. The
 * constructor hands a ComponentChecker to the root as container listener and replays the existing
 * children to it as COMPONENT_ADDED events. The listener lists are guarded by this object's
 * monitor. Dispatch takes a copy of a list and calls the listeners outside the lock.
 */
package de.fendedor.ipsi.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Receives the mouse events of a container and of all its descendants and hands them on to its
 * listeners, converted to the coordinates of the root container. A ComponentChecker keeps it
 * registered with the descendants as they come and go.
 */
public class MouseEventMulticaster implements MouseListener, MouseMotionListener
{
  private Container root;

  /**
   * Raw lists; a listener added twice is in the list twice and is called twice, and each remove
   * call takes out one occurrence.
   */
  private ArrayList mouseListeners = new ArrayList();

  private ArrayList mouseMotionListeners = new ArrayList();

  public MouseEventMulticaster(Container root)
  {
    this.root = root;
    ComponentChecker checker = new ComponentChecker(this);
    root.addContainerListener(checker);
    Component[] children = root.getComponents();
    for (int i = 0; i < children.length; i++)
      checker.componentAdded(new ContainerEvent(root, ContainerEvent.COMPONENT_ADDED, children[i]));
  }

  public synchronized void addMouseListener(MouseListener l)
  {
    // A null listener is ignored, so dispatch never meets one.
    if (l != null)
      mouseListeners.add(l);
  }

  public synchronized void removeMouseListener(MouseListener l)
  {
    mouseListeners.remove(l);
  }

  public synchronized MouseListener[] getMouseListeners()
  {
    // The copy lets a listener add or remove listeners during a callback without disturbing the
    // loop that is calling it.
    return (MouseListener[]) mouseListeners.toArray(new MouseListener[mouseListeners.size()]);
  }

  public synchronized void addMouseMotionListener(MouseMotionListener l)
  {
    if (l != null)
      mouseMotionListeners.add(l);
  }

  public synchronized void removeMouseMotionListener(MouseMotionListener l)
  {
    mouseMotionListeners.remove(l);
  }

  public synchronized MouseMotionListener[] getMouseMotionListener()
  {
    return (MouseMotionListener[]) mouseMotionListeners.toArray(new MouseMotionListener[mouseMotionListeners.size()]);
  }

  private MouseEvent toRoot(MouseEvent e)
  {
    // Events already from the root, or from a source that is not a Component, pass through
    // unchanged.
    if (e.getSource() == root || !(e.getSource() instanceof Component))
      return e;
    // convertMouseEvent builds a new event whose point is relative to root and whose source is
    // root. A click at (5,5) in a direct child placed at (100,40) arrives as (105,45).
    return SwingUtilities.convertMouseEvent((Component) e.getSource(), e, root);
  }

  public void mouseClicked(MouseEvent e)
  {
    // Every dispatch method follows the same order: convert once, take the listener copy under the
    // lock, then call each listener in the order added.
    MouseEvent event = toRoot(e);
    MouseListener[] listeners = getMouseListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mouseClicked(event);
  }

  public void mousePressed(MouseEvent e)
  {
    MouseEvent event = toRoot(e);
    MouseListener[] listeners = getMouseListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mousePressed(event);
  }

  public void mouseReleased(MouseEvent e)
  {
    MouseEvent event = toRoot(e);
    MouseListener[] listeners = getMouseListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mouseReleased(event);
  }

  public void mouseEntered(MouseEvent e)
  {
    MouseEvent event = toRoot(e);
    MouseListener[] listeners = getMouseListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mouseEntered(event);
  }

  public void mouseExited(MouseEvent e)
  {
    MouseEvent event = toRoot(e);
    MouseListener[] listeners = getMouseListeners();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mouseExited(event);
  }

  public void mouseDragged(MouseEvent e)
  {
    MouseEvent event = toRoot(e);
    MouseMotionListener[] listeners = getMouseMotionListener();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mouseDragged(event);
  }

  public void mouseMoved(MouseEvent e)
  {
    MouseEvent event = toRoot(e);
    MouseMotionListener[] listeners = getMouseMotionListener();
    for (int i = 0; i < listeners.length; i++)
      listeners[i].mouseMoved(event);
  }
}
