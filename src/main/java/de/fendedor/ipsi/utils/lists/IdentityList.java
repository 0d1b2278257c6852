/*
 * Overrides the searching methods of ArrayList to compare with == instead of equals. Two equal but
 * distinct objects are therefore found, counted and removed separately.
 */
package de.fendedor.ipsi.utils.lists;

import java.util.ArrayList;

/**
 * An ArrayList that compares its elements by identity rather than by equals.
 */
public class IdentityList extends ArrayList
{
  public int indexOf(Object o)
  {
    for (int i = 0; i < size(); i++)
      if (get(i) == o)
        return i;
    return -1;
  }

  public int lastIndexOf(Object o)
  {
    for (int i = size() - 1; i >= 0; i--)
      if (get(i) == o)
        return i;
    return -1;
  }

  public boolean contains(Object o)
  {
    return indexOf(o) >= 0;
  }

  /**
   * remove(int) takes the found index itself, so exactly the first identical element goes.
   */
  public boolean remove(Object o)
  {
    int index = indexOf(o);
    if (index < 0)
      return false;
    remove(index);
    return true;
  }
}
