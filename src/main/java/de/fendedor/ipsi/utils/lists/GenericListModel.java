package de.fendedor.ipsi.utils.lists;

import de.fendedor.ipsi.framework.ISharedObject;
import de.fendedor.ipsi.framework.ObjectChangeEvent;
import de.fendedor.ipsi.framework.ObjectChangeListener;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.utils.Log;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * Synchronizes a given ListModel with a given List.
 * <p>
 * If equal classes in the ListModel and List do not imply commutative equality, do not extend this
 * class - it will not work properly. That is, if first's class equals second's class, then the case
 * "first.equals(second)" is also expected to imply "second.equals(first)".
 * <p>
 * In addition to the default updating procedure, this class may watch over objects that implement
 * the ISharedObject interface. If this is the case, an ObjectChangeEvent of such an element
 * will raise a ListDataEvent ContentChanged to any listener of this model.
 * 
 */
public class GenericListModel extends AbstractListModel
{
  /**
   * The local copy that listeners see; it changes only through the insert, remove, move, clear and
   * initialize methods.
   */
  private Vector mirror = new Vector();

  private Object eventSource = null;

  private boolean observeSharedElements = false;

  /**
   * At most one worker runs at a time as currentCheckThread; a queued general change runs before a
   * queued check.
   */
  private volatile Thread currentCheckThread = null, nextCheckThread = null, generalChangeThread = null;

  /**
   * Called when a worker finishes or when nothing is running. If nothing is queued,
   * currentCheckThread becomes null, so the next request starts at once.
   */
  synchronized void startNextThread()
  {
    if (generalChangeThread != null)
    {
      currentCheckThread = generalChangeThread;
      generalChangeThread = null;
    }
    else
    {
      currentCheckThread = nextCheckThread;
      nextCheckThread = null;
    }
    if (currentCheckThread != null) currentCheckThread.start();
  }

  private synchronized void createNextCheckThread(List originalList)
  {
    // A newer request replaces any queued, unstarted check, so only the latest list gets checked.
    // A running thread is asked to stop and starts this one when it exits.
    nextCheckThread = new CheckThread(originalList, this);
    if (currentCheckThread != null)
    {
      stopCurrentCheckThread();
    }
    else
    {
      startNextThread();
    }
  }

  private void stopCurrentCheckThread()
  {
    // A GeneralChangeEventThread has no stop flag and always runs to its end.
    if (currentCheckThread instanceof CheckThread)
    {
      ((CheckThread) currentCheckThread).shouldStop();
    }
  }
  
  
  public void updateListModel(List originalList)
  {
    createNextCheckThread(originalList);
  }

  /**
   * Convenience constructor - calls GenericListModel(false).
   */
  public GenericListModel()
  {
    this(false);
  }

  /**
   * Convenience constructor - equivalent to GenericListModel(eventSource,false).
   */
  public GenericListModel(Object eventSource)
  {
    // observeSharedElements stays false with this constructor.
    this.eventSource = eventSource;
  }

  /**
   * Constructor for the synchronizer.
   * 
   * @param observeSharedElements Set this to true if you want to forward ContentChanged events on
   *        ISharedObject elements.
   */
  public GenericListModel(boolean observeSharedElements)
  {
    this.eventSource = this;
    this.observeSharedElements = observeSharedElements;
  }

  /**
   * Constructor for the synchronizer.
   * 
   * @param observeSharedElements Set this to true if you want to forward ContentChanged events on
   *        ISharedObject elements.
   * @param eventSource The object this GenericListModel will send an event from.
   */
  public GenericListModel(Object eventSource, boolean observeSharedElements)
  {
    this.eventSource = eventSource;
    this.observeSharedElements = observeSharedElements;
  }

  /**
   * Returns the 'eventSource' from which the ListData Event will be sent.
   * 
   * @return The object this GenericListModel will send an event.
   */
  protected Object getEventSource()
  {
    return eventSource;
  }

  /**
   * returns true iff there is more than one element in mirror equal to value
   * 
   * @param value someObject to be compared
   * @return true if there is more than one element in mirror equal to value
   */
  private boolean moreThanOneInstanceInMirror(Object value)
  {
    int firstIndex = mirror.indexOf(value);
    // The second search starts at firstIndex + 1, so any hit is at least 1; a result above 0 means
    // a second equal element exists.
    return firstIndex >= 0 && mirror.indexOf(value, firstIndex + 1) > 0;
  }

  /**
   * Inserts <code>newValues</code> in the mirror at position <code>index0</code>. New elements
   * are installed. Fires an event.
   * 
   * @param newValues Will be inserted into mirror.
   * @param index0 The starting position in mirror.
   */
  void insertAllAt(List newValues, int index0)
  {
    // The mirror is updated before the event so listeners read the new content. Every inserted
    // element is installed, even if an equal one is already present.
    mirror.addAll(index0, newValues);
    // install all elements
    for (int i = 0; i < newValues.size(); i++)
    {
      Object o = newValues.get(i);
      installIncomingElement(o);
    }
    int index1 = index0 + newValues.size() - 1;
    fireIntervalAdded(index0, index1);
  }

  /**
   * Removes the elements from mirror at position <code>index0</code> to <code>index1</code>,
   * inclusively. Elements are properly un-installed. Fires an event.
   * 
   * @param index0 The starting position of the removed elements in mirror.
   * @param index1 The last position of the removed elements in mirror.
   */
  void removeElements(int index0, int index1)
  {
    // remove from the end so the remaining indices stay valid
    for (int i = index1; i >= index0; i--)
    {
      Object toBeRemoved = mirror.elementAt(i);
      // The change listener is only removed when no equal element stays in the mirror, so
      // remaining equal elements keep reporting changes.
      if (!moreThanOneInstanceInMirror(toBeRemoved))
      {
        deinstallRemovedElement(toBeRemoved);
      }
      mirror.removeElementAt(i);
    }
    fireIntervalRemoved(index0, index1);
  }

  void moveElementTo(int oldIndex, int newIndex)
  {
    // Every position between the old and the new index is reported as changed.
    mirror.insertElementAt(mirror.remove(oldIndex), newIndex);
    fireContentsChanged(Math.min(oldIndex, newIndex), Math.max(oldIndex, newIndex));
  }

  protected void fireContentChanged(Object object)
  {
    int indexOfChangedElement = indexOf(object);
    // Fires only for objects in the mirror, at the position of the first equal element.
    if (indexOfChangedElement >= 0 && indexOfChangedElement < mirror.size()) fireContentsChanged(indexOfChangedElement,
        indexOfChangedElement);
  }

  public synchronized void fireGeneralChangeEvent()
  {
    // Requests are coalesced: while one general change is queued, further calls add nothing. It
    // starts now only when no worker is running.
    if (generalChangeThread == null)
    {
      generalChangeThread = new GeneralChangeEventThread(this);
      // start if possible
      if (currentCheckThread == null) startNextThread();
    }
  }

  protected void fireContentsChanged(int index0, int index1)
  {
    // Exceptions from listeners are logged and dropped so a failing listener cannot abort a worker
    // thread in the middle of a synchronization.
    try
    {
      fireContentsChanged(getEventSource(), index0, index1);
    } catch (Exception e)
    {
      Log.debug("GenericListModel catched an exception when notifying about changes: ", e);
    }
  }

  protected void fireIntervalRemoved(int index0, int index1)
  {
    try
    {
      fireIntervalRemoved(getEventSource(), index0, index1);
    } catch (Exception e)
    {
      Log.debug("GenericListModel catched an exception when notifying about changes: ", e);
    }
  }

  protected void fireIntervalAdded(int index0, int index1)
  {
    try
    {
      fireIntervalAdded(getEventSource(), index0, index1);
    } catch (Exception e)
    {
      Log.debug("GenericListModel catched an exception when notifying about changes: ", e);
    }
  }

  protected void deinstallRemovedElement(Object removedElement)
  {
    // Removal is attempted whether or not observeSharedElements is set; installing only happens
    // when it is.
    if (removedElement instanceof ISharedObject)
    {
      ((ISharedObject) removedElement).removeObjectChangeListener(theChangeListener);
    }
  }

  protected void installIncomingElement(Object incomingElement)
  {
    if (observeSharedElements && incomingElement instanceof ISharedObject)
    {
      ((ISharedObject) incomingElement).addObjectChangeListener(theChangeListener);
    }
  }

  /**
   * Returns the index of <code>object</code> in the internal list.
   * 
   * @param object
   * @return The index of <code>object</code>, or -1 if it is not contained.
   */
  public synchronized int indexOf(Object object)
  {
    return mirror.indexOf(object);
  }

  /**
   * Returns the index of <code>object</code> in the internal list, beginning from index
   * <code>index0</code>. If <code>object</code> is not contained after index0, then -1 is
   * returned.
   * 
   * @param object
   * @param index0
   * @return The index of <code>object</code>, or -1.
   */
  synchronized int indexOf(Object object, int index0)
  {
    return mirror.indexOf(object, index0);
  }

  /**
   * Returns the size of the internal list.
   * 
   * @return The size of the internal list.
   */
  public synchronized int getSize()
  {
    return mirror.size();
  }

  /**
   * Return the object at index 'index' of the internal list. If this index is out of range, the
   * last object of the internal list is returned, or null if the internal list is empty.
   * 
   * @param index
   * @return the object at index 'index' of the internal list.
   */
  public synchronized Object getElementAt(int index)
  {
    // Out-of-range reads return the last element, or null when empty, so a reader racing a worker
    // gets a value instead of an exception.
    try
    {
      return mirror.elementAt(index);
    } catch (ArrayIndexOutOfBoundsException e)
    {
      try
      {
        return mirror.lastElement();
      } catch (NoSuchElementException e1)
      {
        return null;
      }
    }
  }

  protected Object getOriginalElementAt(List originalList, int index)
  {
    // Original list entries pass through ObjectReference.getObject before being compared with or
    // stored in the mirror.
    return ObjectReference.getObject(originalList.get(index));
  }

  /**
   * Method that should supply the size of originalList. Can be overridden.
   * 
   * @param originalList The list considered.
   * @return The size of the list.
   */
  protected int getListSize(List originalList)
  {
    return originalList.size();
  }

  /** Clears the internal list. */
  protected synchronized void clearMirror()
  {
    // Drops all queued work and asks a running check to stop; it may still complete its current
    // step.
    nextCheckThread = null;
    generalChangeThread = null;
    if (currentCheckThread != null) stopCurrentCheckThread();
    int index1 = mirror.size() - 1;
    for (int index = index1; index >= 0; index--)
    {
      if (!moreThanOneInstanceInMirror(mirror.elementAt(index)))
      {
        deinstallRemovedElement(mirror.elementAt(index));
      }
      mirror.removeElementAt(index);
    }
    if (index1 > -1) fireIntervalRemoved(0, index1);
  }

  /** Loads the list originalList. */
  protected synchronized void initializeMirror(List originalList)
  {
    nextCheckThread = null;
    generalChangeThread = null;
    if (currentCheckThread != null) stopCurrentCheckThread();
    // Elements go to positions 0..size-1, ahead of anything already in the mirror; an empty list
    // fires nothing.
    int index1 = getListSize(originalList) - 1;
    for (int index = 0; index <= index1; index++)
    {
      Object value = getOriginalElementAt(originalList, index);
      mirror.insertElementAt(value, index);
      installIncomingElement(value);
    }
    if (index1 > -1) fireIntervalAdded(0, index1);
  }

  /**
   * One listener shared by all observed elements; a change reports the element's mirror position
   * as changed.
   */
  private ObjectChangeListener theChangeListener = new ObjectChangeListener() {
    public void objectChanged(ObjectChangeEvent e)
    {
      Object object = e.getSharedObject();
      fireContentChanged(object);
    }
  };
}
