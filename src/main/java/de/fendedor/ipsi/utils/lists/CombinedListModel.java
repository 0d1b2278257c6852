package de.fendedor.ipsi.utils.lists;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class presents an interface that allows to concatenate several ListModels
 * to appear as if being one only model.<br>
 * 
 * It receives the events from the original ListModels and 'adjusts' these to
 * notify its ListDataListeners as if it were a ListModel by itself.<br>
 * 
 * There are two constructors for this class: CombinedListModel() and
 * CombinedListModel(ListModel source).<br>
 * The latter takes the source as 'ListModel' for this instance. That means, any
 * ListDataEvents sent by this model will report the event's source to be
 * instance <code>source</code>.<br>
 * 
 * The first constructor, not taking any arguments, sets 'instance this' as
 * ListModel.<br>
 * 
 */
public class CombinedListModel extends AbstractListModel
{
  /**
   * The order of models in this list is the order of their elements in the combined view.
   */
  private ArrayList listModels = new ArrayList();

  private ListModel eventSource;

  /**
   * Creates a CombinedListModel with
   * <code>this instance</code> as ListModel.
   */
  public CombinedListModel()
  {
    eventSource = this;
  }

  /**
   * Creates a CombinedListModel with
   * <code>eventSource</code> as ListModel.
   * 
   * @param eventSource
   */
  public CombinedListModel(ListModel eventSource)
  {
    this.eventSource = eventSource;
  }

  /**
   * Appends the items of listModel to the end of the list of this
   * class.
   * 
   * @param listModel
   */
  public void addListModel(ListModel listModel)
  {
    if (listModel == null)
      return;

    // Computed before adding: the new model's items start right after all existing items.
    int index0 = getSize();
    int addSize = listModel.getSize();
    listModels.add(listModel);
    listModel.addListDataListener(listEventAdjuster);

    if (addSize > 0)
      fireIntervalAdded(eventSource, index0, index0 + addSize - 1);
  }

  /**
   * This method will remove listModel entirely from this instance.
   * 
   * @param listModel
   */
  public void removeListModel(ListModel listModel)
  {
    if (listModel == null)
      return;

    // Position and size are taken before removal, since afterwards the model's offset can no
    // longer be computed.
    int listModelIndex = listModels.indexOf(listModel);
    int listModelSize = listModel.getSize();

    listModel.removeListDataListener(listEventAdjuster);
    boolean removed = listModels.remove(listModel);

    if (removed && listModelSize != 0)
    {
      int elementsBefore = 0;
      int index0 = 0;
      int index1 = listModelIndex - 1;

      // Offset is the total size of the models in front of it. Example: sizes 3, 2 and 4; removing
      // the third fires removal of 5..8.
      elementsBefore = elementsInInterval(index0, index1);

      fireIntervalRemoved(eventSource, elementsBefore, elementsBefore + listModelSize - 1);
    }
  }

  /**
   * Handlers for events from the single list models.<br>
   */
  private ListDataListener listEventAdjuster = new ListDataListener()
  {
    public void intervalAdded(ListDataEvent e)
    {
      Interval interval = adjustInterval(e);
      fireIntervalAdded(eventSource, interval.getIndex0(), interval.getIndex1());
    }

    public void intervalRemoved(ListDataEvent e)
    {
      Interval interval = adjustInterval(e);
      fireIntervalRemoved(eventSource, interval.getIndex0(), interval.getIndex1());
    }

    public void contentsChanged(ListDataEvent e)
    {
      Interval interval = adjustInterval(e);
      fireContentsChanged(eventSource, interval.getIndex0(), interval.getIndex1());
    }

    private Interval adjustInterval(ListDataEvent e)
    {
      ListModel listModel = (ListModel) e.getSource();
      // Event indices are shifted by the current sizes of all models in front of the source.
      // Example: sizes 3 and 2 in front, event 1..2 becomes 6..7.
      int listModelIndex = listModels.indexOf(listModel);

      int elementsBefore = elementsInInterval(0, listModelIndex - 1);
      int index0 = elementsBefore + e.getIndex0();
      int index1 = elementsBefore + e.getIndex1();

      return Interval.getValidInterval(index0, index1);
    }
  };

  /**
   * Returns the total amount of elements in list models <code>index0</code>
   * to <code>index1</code> inclusive.
   * If index1 is lower than index0 then 0 elements are returned.
   * 
   * @param index0 the first list model
   * @param index1 the last list model
   * @return The number of elements in the given list models.
   */
  private int elementsInInterval(int index0, int index1)
  {
    int size = 0;

    // An empty range (index1 < index0, such as a model index of -1) yields 0.
    for (int i = index0; i <= index1; i++)
      size += getListModelAt(i).getSize();

    return size;
  }

  /**
   * Returns the total number of elements in all ListModels of this model.
   * 
   * @return The total number of elements in all ListModels of this model.
   */
  public int getSize()
  {
    // With no models this is 0.
    return elementsInInterval(0, listModels.size() - 1);
  }

  /**
   * Returns the ListModel at the given index <code>index</code>.
   * 
   * @param i index of one of the child ListModels in this model.
   * @return The ListModel at the given index <code>index</code>.
   */
  private ListModel getListModelAt(int i)
  {
    return (ListModel) listModels.get(i);
  }

  /**
   * Returns the element of the underlying ListModels at the given index
   * <code>index</code>, pretending, that this model is just one ListModel, even
   * though it can consist of several.
   * 
   * @see javax.swing.ListModel#getElementAt(int)
   */
  public Object getElementAt(int index)
  {
    // the first possible
    // index for a ListModel
    int index0 = 0;

    // the last index for elements
    // in the current ListModel
    int index1 = -1;

    int listModelsCount = listModels.size();
    for (int i = 0; i < listModelsCount; i++)
    {
      ListModel listModel = getListModelAt(i);
      int size = listModel.getSize();

      // index0..index1 is the combined range of the current model. Example: sizes 3 and 2 give
      // 0..2 and 3..4, so index 4 maps to element 1 of the second model. An empty model gives an
      // empty range and is skipped.
      index1 += size;

      if (index >= index0 && index <= index1)
        return listModel.getElementAt(index - index0);
      else
        index0 += size;
    }

    StringBuffer errorMsg = new StringBuffer();
    errorMsg.append("Given index out of bounds: ");
    errorMsg.append("index=").append(index);
    errorMsg.append(" listModelsCount=").append(listModelsCount);
    errorMsg.append(" last right index1 = ").append(index1);

    // Reached for negative indices and indices at or above the total size.
    throw new IndexOutOfBoundsException(errorMsg.toString());
  }

  /**
   * Returns true, iff this combined list contains the ListModel <code>listModel</code>.
   * 
   * @param listModel
   * @return true, iff <code>listModel</code> is part of this combined list.
   */
  public boolean containsModel(ListModel listModel)
  {
    return listModels.contains(listModel);
  }

  /**
   * Returns an iterator over all elements in all list models.
   */
  public Iterator iterator()
  {
    return new OverAllIterator();
  }

  private class OverAllIterator implements Iterator
  {
    private int size;

    private int nextIndex;

    private Object lastObject;

    public OverAllIterator()
    {
      // The size is a snapshot; hasNext compares against it, not the live size.
      this.size = getSize();
      nextIndex = 0;
      lastObject = null;
    }

    public boolean hasNext()
    {
      return nextIndex < size;
    }

    public Object next()
    {
      if (!hasNext())
        throw new NoSuchElementException("No more elements in the iterator");

      checkConcurrentModification();

      lastObject = getElementAt(nextIndex);

      nextIndex++;

      return lastObject;
    }

    /**
     * This iterator does not remove any elements
     */
    public void remove()
    {
    }

    private void checkConcurrentModification()
    {
      // Before the first element there is nothing to compare; afterwards a size change or a
      // different object (by identity) at the previous position counts as a modification.
      if (nextIndex == 0)
        return;

      if (getSize() != this.size)
        throw new ConcurrentModificationException("CombinedListModel changed in the meanwhile");

      if (nextIndex > 0 && getElementAt(nextIndex - 1) != lastObject)
        throw new ConcurrentModificationException("CombinedListModel changed in the meanwhile");
    }
  }
}
