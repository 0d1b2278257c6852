package de.fendedor.ipsi.utils.lists;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The abstract base class for the various implementations of list views and
 * filters.
 * 
 */
public abstract class AbstractListMapperModel extends AbstractListModel
{
  private ListModel listModel = null;

  /**
   * Until a model is set, sizes and lookups go through IndexMap.EMPTYMAP rather than a null map.
   */
  protected IndexMap indexMap = IndexMap.EMPTYMAP;

  protected ListDataListener listDataHandler = new ListDataHandler();

  /**
   * The object reported as source in every ListDataEvent this model fires; it is this unless given
   * otherwise.
   */
  private Object eventSource;

  /**
   * Constructs the AbstractListMapperModel with 'event source' <code>this</code>.
   */
  public AbstractListMapperModel()
  {
    this.eventSource = this;
  }

  /**
   * Constructs the AbstractListMapperModel with the given <code>eventSource</code>.
   * 
   * @param eventSource
   */
  public AbstractListMapperModel(Object eventSource)
  {
    this.eventSource = eventSource;
  }

  /**
   * Returns the ListModel whose contents is mapped.
   * 
   * @return The ListModel.
   */
  public ListModel getModel()
  {
    return listModel;
  }

  /**
   * Sets the given ListModel as model to be mapped.
   * 
   * @param newModel
   */
  public void setModel(ListModel newModel)
  {
    // clearModel must run while listModel still refers to the old model, so the listener is
    // detached from the old model and the removal event covers the old mapped size.
    clearModel();
    listModel = newModel;
    initializeModel();
  }

  /**
   * Gets the mapped size of the underlying ListModel.
   * 
   * @see javax.swing.ListModel#getSize()
   */
  public int getSize()
  {
    return indexMap.getIndexSetSize();
  }

  /**
   * Gets the mapped element at the given <code>index</code>.
   * 
   * @see javax.swing.ListModel#getElementAt(int)
   */
  public Object getElementAt(int index)
  {
    // index is a position in the mapped view; indexMap translates it to a position in the
    // underlying model.
    return listModel.getElementAt(indexMap.getMappedIndex(index));
  }

  /**
   * Returns the 'event source'.
   * 
   * @return The 'event source'.
   */
  public Object getEventSource()
  {
    return eventSource;
  }

  /**
   * Sets the 'event source'.
   * 
   * @param eventSource
   */
  public void setEventSource(Object eventSource)
  {
    this.eventSource = eventSource;
  }

  /**
   * Fires the contents changed event.
   * 
   * @param interval
   */
  protected synchronized void fireContentsChanged(Interval interval)
  {
    // Intervals that are not valid fire nothing, so subclasses can pass any computed interval.
    if (interval.isValid())
      fireContentsChanged(eventSource, interval.getIndex0(), interval.getIndex1());
  }

  /**
   * Fires the interval added event.
   * 
   * @param interval
   */
  protected synchronized void fireIntervalAdded(Interval interval)
  {
    if (interval.isValid())
      fireIntervalAdded(eventSource, interval.getIndex0(), interval.getIndex1());
  }

  /**
   * Fires the interval removed event.
   * 
   * @param interval
   */
  protected synchronized void fireIntervalRemoved(Interval interval)
  {
    if (interval.isValid())
      fireIntervalRemoved(eventSource, interval.getIndex0(), interval.getIndex1());
  }

  /**
   * Clears the model.
   */
  protected synchronized void clearModel()
  {
    if (listModel != null)
    {
      int oldModelSize = getSize();

      if (oldModelSize > 0)
      {
        // The map is emptied before firing, so listeners that query getSize during the removal
        // event already see an empty model.
        indexMap = IndexMap.EMPTYMAP;
        fireIntervalRemoved(eventSource, 0, oldModelSize - 1);
      }

      listModel.removeListDataListener(listDataHandler);
    }
  }

  /**
   * Initializes this model.
   */
  @SuppressWarnings("unchecked")
  protected void initializeModel()
  {
    if (listModel != null)
    {
      // A fresh map with initial capacity 10. The listener is attached first, then the whole
      // existing content 0..size-1 is handed to intervalAdded as one interval; an empty model adds
      // nothing.
      indexMap = new IndexMap(10);
      listModel.addListDataListener(listDataHandler);

      if (listModel.getSize() > 0)
        intervalAdded(new Interval(0, listModel.getSize() - 1));
    }
  }

  /**
   * Triggers a complete model update.
   */
  public void updateModel()
  {
    if (listModel != null)
    {
      // The whole underlying range is reported as changed so subclasses re-evaluate every element;
      // an empty model triggers nothing.
      if (listModel.getSize() > 0)
        contentsChanged(new Interval(0, listModel.getSize() - 1));
    }
  }

  /*
   * Implementation ------------------------------------------------------------------------
   */

  /**
   * Subclasses should implement this method. It gets invoked when a new interval was added to the
   * underlying ListModel.
   * 
   * @param addedInterval The interval which has been added to the underlying ListModel.
   */
  protected abstract void intervalAdded(Interval addedInterval);

  /**
   * Subclasses should implement this method. It gets invoked when an interval was removed from the
   * underlying ListModel.
   * 
   * @param removedInterval The interval which has been removed from the underlying ListModel.
   */
  protected abstract void intervalRemoved(Interval removedInterval);

  /**
   * Subclasses should implement this method. It gets invoked when an interval was changed in the
   * underlying ListModel.
   * 
   * @param changedInterval The interval which has been changed in the underlying ListModel.
   */
  protected abstract void contentsChanged(Interval changedInterval);

  /**
   * Returns the index mapping of this filter list model.
   * 
   * @return The index mapping of this filter list model.
   */
  protected IndexMap getIndexMap()
  {
    return indexMap;
  }

  /*
   * Inner Classes ---------------------------------------------------------------------------
   */

  /**
   * The handler for the list data events of the ListModel to be filtered.
   * 
   */
  private class ListDataHandler implements ListDataListener
  {
    public void intervalAdded(ListDataEvent e)
    {
      // Raw event indices pass through Interval.getValidInterval before reaching the subclass
      // hooks.
      Interval addedInterval = Interval.getValidInterval(e.getIndex0(), e.getIndex1());
      AbstractListMapperModel.this.intervalAdded(addedInterval);
    }

    public void intervalRemoved(ListDataEvent e)
    {
      Interval removedInterval = Interval.getValidInterval(e.getIndex0(), e.getIndex1());
      AbstractListMapperModel.this.intervalRemoved(removedInterval);
    }

    public void contentsChanged(ListDataEvent e)
    {
      Interval changedInterval = Interval.getValidInterval(e.getIndex0(), e.getIndex1());
      AbstractListMapperModel.this.contentsChanged(changedInterval);
    }
  }
}
