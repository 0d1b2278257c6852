/*
 * Keeps a sorted, growable int array of underlying list indices; view position p shows underlying
 * index indices[p]. getInsertPosition finds positions by binary search. insert, remove and shift
 * change the array in place. Callers must keep the entries ascending, because the search relies on
 * that order.
 */
package de.fendedor.ipsi.utils.lists;

/**
 * Maps the indices of a list view onto the indices of the underlying list, in ascending order.
 */
public class IndexMap
{
  /**
   * An empty map that is never changed.
   */
  public static final IndexMap EMPTYMAP = new IndexMap(0);

  /**
   * Only the first size entries are in use; the rest is spare capacity.
   */
  private int[] indices;

  private int size = 0;

  public IndexMap(int capacity)
  {
    indices = new int[capacity];
  }

  /**
   * Returns the number of mapped indices, the size of the view.
   */
  public int getIndexSetSize()
  {
    return size;
  }

  /**
   * Returns the underlying index shown at the given view index.
   */
  public int getMappedIndex(int index)
  {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    return indices[index];
  }

  /**
   * Returns the view position of the first mapped index that is not smaller than the given
   * underlying index; getIndexSetSize() when there is none.
   */
  public int getInsertPosition(int mappedIndex)
  {
    int low = 0;
    int high = size;
    while (low < high)
    {
      // The unsigned shift halves the sum without overflowing for large positions.
      int mid = (low + high) >>> 1;
      if (indices[mid] < mappedIndex)
        low = mid + 1;
      else
        high = mid;
    }
    // With entries [2, 5, 9]: 5 gives 1, 6 gives 2 and 10 gives 3.
    return low;
  }

  /**
   * Inserts the given underlying index at the given view position.
   */
  public void insert(int position, int mappedIndex)
  {
    if (size == indices.length)
    {
      // Doubling plus one also lets a map of capacity 0 grow, giving capacities 1, 3, 7 and so on.
      int[] newIndices = new int[indices.length * 2 + 1];
      System.arraycopy(indices, 0, newIndices, 0, size);
      indices = newIndices;
    }
    // There is no bounds check: position must lie between 0 and size, and the caller must pick it
    // so the order stays ascending.
    System.arraycopy(indices, position, indices, position + 1, size - position);
    indices[position] = mappedIndex;
    size++;
  }

  /**
   * Removes the view positions from position0 to position1.
   */
  public void remove(int position0, int position1)
  {
    // Both ends are inclusive, so removing 2 to 4 takes out three entries; position1 must be below
    // size.
    int count = position1 - position0 + 1;
    System.arraycopy(indices, position1 + 1, indices, position0, size - position1 - 1);
    size -= count;
  }

  /**
   * Adds delta to every mapped index from the given view position on.
   */
  public void shift(int fromPosition, int delta)
  {
    // Only values change, never positions, so a delta that pushes entries past their neighbours
    // breaks the order.
    for (int i = fromPosition; i < size; i++)
      indices[i] += delta;
  }
}
