/*
 * Keeps an array of model indices in the comparator's order and answers getElementAt through it. A
 * listener on the model sorts again on every change, whatever its range. sort then reports a
 * change in size as additions or removals at the tail, plus a content change over the common
 * prefix.
 */
package de.fendedor.ipsi.utils.lists;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Shows the elements of a ListModel sorted by a Comparator. The order is computed again on every
 * change of the model.
 */
public class ListSorter extends AbstractListModel
{
  private ListModel model;

  private Comparator comparator;

  /**
   * order[p] is the model index shown at view position p.
   */
  private Integer[] order = new Integer[0];

  public ListSorter(ListModel model, Comparator comparator)
  {
    this.model = model;
    this.comparator = comparator;
    model.addListDataListener(new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e)
      {
        sort();
      }

      public void intervalRemoved(ListDataEvent e)
      {
        sort();
      }

      public void contentsChanged(ListDataEvent e)
      {
        sort();
      }
    });
    sort();
  }

  public ListModel getModel()
  {
    return model;
  }

  public void setComparator(Comparator comparator)
  {
    this.comparator = comparator;
    sort();
  }

  public int getSize()
  {
    return order.length;
  }

  public Object getElementAt(int index)
  {
    // index must be below getSize(), or the array access throws.
    return model.getElementAt(order[index].intValue());
  }

  private void sort()
  {
    int oldSize = order.length;
    Integer[] newOrder = new Integer[model.getSize()];
    for (int i = 0; i < newOrder.length; i++)
      newOrder[i] = Integer.valueOf(i);
    if (comparator != null)
    {
      // Arrays.sort on objects is stable, so equal elements keep their model order; with a null
      // comparator the model order stays.
      Arrays.sort(newOrder, new Comparator()
      {
        public int compare(Object o1, Object o2)
        {
          return comparator.compare(model.getElementAt(((Integer) o1).intValue()),
              model.getElementAt(((Integer) o2).intValue()));
        }
      });
    }
    // The new order is in place before any event fires, so listeners that query the sorter see the
    // new state.
    order = newOrder;
    // From 5 elements to 3, for example, positions 3 to 4 are reported removed and then 0 to 2
    // changed.
    if (order.length < oldSize)
      fireIntervalRemoved(this, order.length, oldSize - 1);
    else if (order.length > oldSize)
      fireIntervalAdded(this, oldSize, order.length - 1);
    if (Math.min(oldSize, order.length) > 0)
      fireContentsChanged(this, 0, Math.min(oldSize, order.length) - 1);
  }
}
