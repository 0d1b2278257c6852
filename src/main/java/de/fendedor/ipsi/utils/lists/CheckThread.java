package de.fendedor.ipsi.utils.lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that brings the mirror of a GenericListModel in line with one snapshot of the
 * original list. When it ends or is stopped, it hands over to the next queued thread.
 */
class CheckThread extends Thread
{
  /**
   * Volatile because shouldStop is called from another thread than the one running checkElements.
   */
  private volatile boolean iShouldStop = false;

  private List originalList = null;

  private GenericListModel genericListModel = null;

  public CheckThread(List originalList, GenericListModel listModel)
  {
    super("CheckThread");
    this.originalList = originalList;
    this.genericListModel = listModel;
  }

  public void run()
  {
    try
    {
      checkElements();
    } catch (ShouldStopException e)
    {
      // done
    }
    // Runs whether the check completed or was stopped, so queued work always gets started.
    genericListModel.startNextThread();
  }

  void shouldStop()
  {
    iShouldStop = true;
  }

  /**
   * Stopping is cooperative: the flag is only checked before each read or change of the lists.
   */
  void checkStop() throws ShouldStopException
  {
    if (iShouldStop) throw new ShouldStopException();
  }

  static class ShouldStopException extends Exception
  {
    public ShouldStopException()
    {
    }
  }

  /**
   * Compares the local mirror with the original list and inserts or removes elements in the
   * mirror. At the end of this method the mirror should match the original list.
   */
  protected void checkElements() throws ShouldStopException
  {
    checkStop();

    int indexInOriginalList = 0;

    int originalListSize = genericListModel.getListSize(originalList);

    // The bound is recomputed on every pass because insertions and removals change the mirror
    // size.
    while (indexInOriginalList < Math.min(genericListModel.getSize(), originalListSize))
    {
      Object originalElement = getOriginalElementAt(indexInOriginalList);
      int nextLocalIndexOfOriginalElement = genericListModel.indexOf(originalElement, indexInOriginalList);
      // indexOf searches from indexInOriginalList, so it returns -1 or a position at or after it;
      // the three branches cover every case.
      if (nextLocalIndexOfOriginalElement == indexInOriginalList)
      {
        // everything's ok so far
        indexInOriginalList++;
        continue;
      }
      else if (nextLocalIndexOfOriginalElement == -1)
      {
        // A changed element
        // and later in that list new matching elements
        List addedIntervalObjects = findAddedInterval(indexInOriginalList, originalElement);

        // A shorter or equal number of equal elements now follow the new elements
        insertAllAt(addedIntervalObjects, indexInOriginalList);
        // The inserted run now matches the original at these positions, so they are skipped.
        indexInOriginalList += addedIntervalObjects.size();
      }
      else if (nextLocalIndexOfOriginalElement > indexInOriginalList)
      {
        int removedIntervalIndex1 = -1;
        // Some elements have been removed from the list,
        // so the models are unequal at this point,
        // but later in the models, the elements equal each other again.
        // This means, all elements between indexInOriginalList
        // and nextLocalIndex - 1 have been removed from the original
        // list. So, the question is, whether we just want to remove them
        // all or only part of them.
        removedIntervalIndex1 = findRemovedInterval(originalElement, indexInOriginalList, nextLocalIndexOfOriginalElement);

        // Now remove the corresponding elements range
        // so both end up pointing to the same element
        // again.
        removeElements(indexInOriginalList, removedIntervalIndex1);
        // With the default findRemovedInterval, removing indexInOriginalList..nextLocal-1 moves
        // the element down to indexInOriginalList, so that position now matches.
        indexInOriginalList++;
      }
    }
    // Ok, local model and new model should have their first elements equal
    // from 0 to indexInOriginalList - 1 now.

    int listLengthDelta = originalListSize - genericListModel.getSize();

    if (listLengthDelta == 0)
    {
      // ok, nothing to do, the lists should be identical now
      return;
    }
    else if (listLengthDelta < 0)
    {
      // remove the rest of our list
      int index1 = genericListModel.getSize() - 1;
      // The loop leaves indexInOriginalList equal to the original size here, so the mirror tail
      // from there on is removed. Example: original 5, mirror 7 removes 5..6.
      int index0 = indexInOriginalList;

      removeElements(index0, index1);
    }
    else
    {
      // get the missing elements from the original list and add them to
      // the local list
      int index1 = originalListSize - 1;
      // Here indexInOriginalList equals the mirror size, so the original tail is appended.
      // Example: mirror 3, original 5 appends original elements 3 and 4.
      List addedInterval = new ArrayList(index1 - indexInOriginalList + 1);
      for (int index = indexInOriginalList; index <= index1; index++)
        addedInterval.add(getOriginalElementAt(index));

      insertAllAt(addedInterval, indexInOriginalList);
    }
  }

  /**
   * We found <code>element</code> at position <code>indexInMirror</code> in the original list, but
   * at position <code>nextLocalIndex</code> in the local mirror later on. That means, in
   * <code>originalList</code> some elements between those two indices have been deleted. You now
   * have to return the last index of the interval in the mirror that is to be removed, starting at
   * <code>indexInMirror</code> and ending at most at <code>nextLocalIndex-1</code>.
   * 
   * @param element The element at <code>indexInMirror</code>.
   * @param indexInMirror Starting index in mirror.
   * @param nextLocalIndex Next index of <code>element</code> in mirror.
   * @return The last index of the interval to be removed from the mirror.
   */
  int findRemovedInterval(Object element, int indexInMirror, int nextLocalIndex) throws ShouldStopException
  {
    // This is the loosest guess for the removed interval. One may
    // find a better one, given the notion of <code>element</code>.
    return nextLocalIndex - 1;
  }

  /**
   * Collects the elements of the original list, starting at <code>indexInList</code>, that are
   * not contained in the local mirror at or after their position. These objects are returned as a
   * list of real objects, NOT objects of class ObjectReference. For instance, if the local list
   * looks like: <br>
   * a b | c d e<br>
   * Here, the | should be our given indexInList. Then we should return the list of objects from
   * the original list: c d e.<br>
   * The returned list may end at object or behind it. So, c d would be ok as well, for
   * instance.
   * 
   * @param indexInList
   * @param element
   * @return The elements to be inserted into the mirror at <code>indexInList</code>.
   * @throws ShouldStopException
   */
  List findAddedInterval(int indexInList, Object element) throws ShouldStopException
  {
    // collect the objects that are missing
    ArrayList list = new ArrayList(5);
    // The element known to be missing always starts the run, so the result is never empty and the
    // caller always advances.
    list.add(element);

    int originalListSize = genericListModel.getListSize(originalList);

    indexInList++;

    // The bound uses the mirror size before the run is inserted.
    while (indexInList < Math.min(genericListModel.getSize(), originalListSize))
    {
      element = getOriginalElementAt(indexInList);
      // A later match of this element in the mirror ends the run of missing elements.
      int nextLocalIndexOfOriginalElement = genericListModel.indexOf(element, indexInList);
      if (nextLocalIndexOfOriginalElement == -1)
      {
        // element is still missing and probably the next as well
        list.add(element);
      }
      else
        // now we have something preserved, size limit for insertion is reached
        break;
      indexInList++;
    }

    return list;
  }

  // -----------------------------------------------------
  // Delegates

  Object getOriginalElementAt(int index) throws ShouldStopException
  {
    // Each delegate checks the stop flag before touching a list, so a stop request takes effect at
    // the next read or change.
    checkStop();
    return genericListModel.getOriginalElementAt(originalList, index);
  }

  void insertAllAt(List newValues, int index) throws ShouldStopException
  {
    checkStop();
    genericListModel.insertAllAt(newValues, index);
  }

  void removeElements(int index0, int index1) throws ShouldStopException
  {
    checkStop();
    genericListModel.removeElements(index0, index1);
  }
}
