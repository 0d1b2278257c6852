/*
 * Keeps the inherited indexMap as the ascending list of model indices whose elements pass the
 * filter. Each model change is translated into an update of that map and a matching event in view
 * positions. Additions shift the indices behind them and insert the passing new ones. Removals
 * drop the shown indices inside the range and shift the rest back. Content changes can show, hide
 * or refresh single elements.
 */
package de.fendedor.ipsi.utils.lists;

import javax.swing.ListModel;

/**
 * A view of a ListModel that shows only the elements the filter passes, in the model's order. A
 * null filter passes every element.
 */
public class ListFilter extends AbstractListMapperModel
{
  private Filter filter = null;

  public ListFilter()
  {
  }

  public ListFilter(ListModel model, Filter filter)
  {
    this.filter = filter;
    setModel(model);
  }

  /**
   * Sets the filter and filters the model again, also when the same filter is set once more.
   */
  public void setFilter(Filter filter)
  {
    this.filter = filter;
    updateModel();
  }

  public void setFilterAndModel(Filter filter, ListModel model)
  {
    this.filter = filter;
    setModel(model);
  }

  protected boolean passes(Object o)
  {
    return filter == null || filter.passes(o);
  }

  protected void intervalAdded(Interval addedInterval)
  {
    if (!addedInterval.isValid())
      return;
    // With the map [1, 4, 6] and model indices 3 to 4 added, start is 1. The shift makes [1, 6,
    // 8], and passing elements 3 and 4 are inserted at positions 1 and 2.
    int start = indexMap.getInsertPosition(addedInterval.getIndex0());
    // The shift must come first, so that the old entries behind start no longer collide with the
    // new indices.
    indexMap.shift(start, addedInterval.getLength());
    int position = start;
    for (int i = addedInterval.getIndex0(); i <= addedInterval.getIndex1(); i++)
    {
      if (passes(getModel().getElementAt(i)))
        indexMap.insert(position++, i);
    }
    // When no added element passes, position is still start, so the fired interval ends before it
    // starts.
    fireIntervalAdded(new Interval(start, position - 1));
  }

  protected void intervalRemoved(Interval removedInterval)
  {
    if (!removedInterval.isValid())
      return;
    // With the map [1, 4, 6, 9] and indices 4 to 6 removed, start is 1 and end is
    // getInsertPosition(7) - 1 = 2.
    int start = indexMap.getInsertPosition(removedInterval.getIndex0());
    int end = indexMap.getInsertPosition(removedInterval.getIndex1() + 1) - 1;
    if (end >= start)
      indexMap.remove(start, end);
    // After positions 1 to 2 are removed, shifting by -3 turns [1, 9] into [1, 6]; removing first
    // keeps the shift off the removed entries.
    indexMap.shift(start, -removedInterval.getLength());
    fireIntervalRemoved(new Interval(start, end));
  }

  protected void contentsChanged(Interval changedInterval)
  {
    if (!changedInterval.isValid())
      return;
    for (int i = changedInterval.getIndex0(); i <= changedInterval.getIndex1(); i++)
    {
      int position = indexMap.getInsertPosition(i);
      // The position is checked against the size first, because getMappedIndex throws past the
      // end.
      boolean shown = position < indexMap.getIndexSetSize() && indexMap.getMappedIndex(position) == i;
      boolean passes = passes(getModel().getElementAt(i));
      // An element that stops passing is removed from the view, and one that starts passing is
      // inserted at its sorted position. One that stays shown is reported as changed; one that
      // stays hidden fires nothing.
      if (shown && !passes)
      {
        indexMap.remove(position, position);
        fireIntervalRemoved(new Interval(position, position));
      }
      else if (!shown && passes)
      {
        indexMap.insert(position, i);
        fireIntervalAdded(new Interval(position, position));
      }
      else if (shown)
        fireContentsChanged(new Interval(position, position));
    }
  }
}
