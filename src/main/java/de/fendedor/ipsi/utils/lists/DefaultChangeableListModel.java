package de.fendedor.ipsi.utils.lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractListModel;

/**
 * The default base class for implementing ListModels, which content can change over time.
 * 
 */
public class DefaultChangeableListModel extends AbstractListModel implements IChangeableListModel
{
  private ArrayList delegate = new ArrayList(20);

  private Object source;

  /**
   * Constructs the DefaultChangeableListModel with 'event source' <code>this</code>.
   */
  public DefaultChangeableListModel()
  {
    source = this;
  }

  /**
   * Constructs the DefaultChangeableListModel with the given <code>source</code> as 'event source'.
   * 
   * @param source
   */
  public DefaultChangeableListModel(Object source)
  {
    this.source = source;
  }

  public int getSize()
  {
    return delegate.size();
  }

  public Object getElementAt(int index)
  {
    return delegate.get(index);
  }

  /**
   * Inserts a new element into this list. Therefore the delegate list is used.
   * 
   * @see java.util.ArrayList#add(int, java.lang.Object)
   */
  public void add(int index, Object element)
  {
    delegate.add(index, element);
    fireIntervalAdded(source, index, index);
  }

  public void addElement(Object obj)
  {
    int index = delegate.size();
    delegate.add(obj);
    fireIntervalAdded(source, index, index);
  }

  public void addAll(Collection elements, int index)
  {
    delegate.addAll(index, elements);
    // The event covers index..index+size-1 of the inserted collection.
    if (!elements.isEmpty())
      fireIntervalAdded(source, index, index + elements.size() - 1);
  }

  public void removeRange(int index0, int index1)
  {
    remove(index0, index1);
    fireIntervalRemoved(source, index0, index1);
  }

  /**
   * Removes elements from this list. Therefore the delegate list is used.
   * 
   * @param index0 The index of the first element to be removed.
   * @param index1 The index of the last element to be removed.
   */
  private void remove(int index0, int index1)
  {
    // Removing from the highest index down keeps the lower indices in place while removing.
    for (int i = index1; i >= index0; i--)
      delegate.remove(i);
  }

  public boolean removeElement(Object object)
  {
    // The index is looked up first because after removal it is gone; both lookups use equals and
    // refer to the first equal element.
    int index = delegate.indexOf(object);
    boolean result = delegate.remove(object);

    if (result)
      fireIntervalRemoved(source, index, index);

    return result;
  }

  public void removeElementAt(int index)
  {
    delegate.remove(index);
    fireIntervalRemoved(source, index, index);
  }

  public void replace(Collection vector, int index0)
  {
    // As many elements as vector holds are replaced in place, so the size is unchanged and one
    // change event is fired. Example: index0 2 with 3 items replaces 2..4.
    int index1 = index0 + vector.size() - 1;
    remove(index0, index1);
    delegate.addAll(index0, vector);
    fireContentsChanged(source, index0, index1);
  }

  /**
   * Returns the index of <code>object</code>.
   * 
   * @param object
   * @return The index of <code>object</code>.
   */
  public int getIndexOf(Object object)
  {
    return delegate.indexOf(object);
  }
}
