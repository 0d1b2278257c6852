/*
 * Presents a Swing list model backwards: index 0 is the wrapped model's last element. The
 * constructor stores the model, records its size and subscribes to its events. Each event's index
 * range is mirrored and refired to this list's own listeners.
 */
package de.fendedor.ipsi.utils.lists;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Shows the elements of a ListModel in reverse order: the model's last element comes first.
 */
public class ReverseList extends AbstractListModel
{
  /**
   * The wrapped model; reads always go straight to it, so the reverse list holds no copy of the
   * elements.
   */
  private ListModel model;

  /**
   * The model's size as last seen, needed to map the indices of removed elements.
   */
  private int size;

  public ReverseList(ListModel model)
  {
    this.model = model;
    this.size = model.getSize();
    model.addListDataListener(new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e)
      {
        // Only a valid interval is refired; an event whose range fails isValid updates the size
        // but is dropped.
        Interval interval = Interval.getValidInterval(e.getIndex0(), e.getIndex1());
        // An added range is mirrored against the new size. For example, after two elements are
        // added at 1..2 to reach size 5, the range becomes 5-1-2=2 to 5-1-1=3.
        size = ReverseList.this.model.getSize();
        if (interval.isValid())
          fireIntervalAdded(ReverseList.this, size - 1 - interval.getIndex1(), size - 1 - interval.getIndex0());
      }

      public void intervalRemoved(ListDataEvent e)
      {
        Interval interval = Interval.getValidInterval(e.getIndex0(), e.getIndex1());
        // Removed elements must be mirrored against the size before the removal, which the wrapped
        // model no longer reports. For example, removing 1..2 from size 5 gives 4-2=2 to 4-1=3.
        int oldSize = size;
        size = ReverseList.this.model.getSize();
        if (interval.isValid())
          fireIntervalRemoved(ReverseList.this, oldSize - 1 - interval.getIndex1(), oldSize - 1 - interval.getIndex0());
      }

      public void contentsChanged(ListDataEvent e)
      {
        Interval interval = Interval.getValidInterval(e.getIndex0(), e.getIndex1());
        size = ReverseList.this.model.getSize();
        if (interval.isValid())
          fireContentsChanged(ReverseList.this, size - 1 - interval.getIndex1(), size - 1 - interval.getIndex0());
      }
    });
  }

  public int getSize()
  {
    return model.getSize();
  }

  public Object getElementAt(int index)
  {
    // Uses the model's live size rather than the cached field, so reads stay correct even between
    // a model change and its event.
    return model.getElementAt(model.getSize() - 1 - index);
  }
}
