package de.fendedor.ipsi.utils.lists;

import java.util.Collection;

import javax.swing.ListModel;

/**
 * Extends the <code>ListModel</code> interface by providing the basic write methods for
 * implementing changeable list models.<br>
 * 
 */
public interface IChangeableListModel extends ListModel
{
  /**
   * Adds one element to the end of this list.
   * 
   * @param element
   */
  public void addElement(Object element);

  /**
   * Removes an element from this list.
   * 
   * @param element The element to be removed.
   */
  public boolean removeElement(Object element);

  /** Removes an element from the list at position index. */
  public void removeElementAt(int index);

  /**
   * Adds additional elements to the list
   * 
   * @param additions Contains the objects to be added
   * @param index The position, where the objects shall be inserted into the list
   */
  public void addAll(Collection additions, int index);
}
