package de.fendedor.ipsi.utils.lists;

/**
 * Provides an interface for determining whether an object is part of a group.
 * 
 */
public interface Filter
{
  /**
   * Subclass should implement to determine whether this object is part of a certain
   * group.
   * 
   * @param object the object to be tested
   * @return true if object is part of group else false
   */
  public boolean passes(Object object);
}
