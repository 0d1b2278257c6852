/*
 * Holds two inclusive indices as given. getValidInterval orders them, and isValid rejects a
 * negative start or an end before the start.
 */
package de.fendedor.ipsi.utils.lists;

/**
 * A closed interval of list indices [index0, index1]. An interval with a negative index is not
 * valid.
 */
public class Interval
{
  private int index0;

  private int index1;

  public Interval(int index0, int index1)
  {
    this.index0 = index0;
    this.index1 = index1;
  }

  /**
   * Returns the interval between the two indices in ascending order; it is not valid when one of
   * them is negative.
   */
  public static Interval getValidInterval(int index0, int index1)
  {
    // (7, 2) gives [2, 7], while (-1, 3) gives [-1, 3], which isValid rejects.
    return new Interval(Math.min(index0, index1), Math.max(index0, index1));
  }

  public int getIndex0()
  {
    return index0;
  }

  public int getIndex1()
  {
    return index1;
  }

  public int getLength()
  {
    // Both ends count, so [3, 5] has length 3 and [4, 3] has length 0.
    return index1 - index0 + 1;
  }

  public boolean isValid()
  {
    return index0 >= 0 && index1 >= index0;
  }
}
