package de.fendedor.ipsi.replication.server.transaction;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.replication.common.messages.TransactionPartMsg;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsList;
import de.fendedor.ipsi.replication.common.transaction.SlotOperationsMap;
import de.fendedor.ipsi.replication.server.persistency.IPersistencyManager;
import de.fendedor.ipsi.utils.ArrayUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>Server represantation of the transaction boradcaster abstraction. Clients
 * and internal objects are notified.
 *
 * @see de.fendedor.ipsi.replication.client.transaction.AbstractBroadacasterToServerTransactionAdapter
 *
 */
public abstract class AbstractServerTransactionBroadcaster
{
  /**
   * Receives every object touched by a transaction in a single putAll call.
   */
  private IPersistencyManager persistencyManager;

  public AbstractServerTransactionBroadcaster(IPersistencyManager persistencyManager)
  {
    this.persistencyManager = persistencyManager;
  }

  /**
   * <p>Notifies all clients and shared objects about a transaction.
   *
   * @param operationsMap
   */
  public void notifyClientsAndObjects(SlotOperationsMap operationsMap)
  {
    // Objects are collected in ID order, so they are persisted and notified only after every part
    // has been sent.
    ArrayList affectedObjects = new ArrayList();
    Set IDs = operationsMap.getIDs();
    RemainingIDsList remainingIDsList = new RemainingIDsList(IDs);
    for(Iterator idIterator = IDs.iterator(); idIterator.hasNext();)
    {
      ObjectID objectID = (ObjectID) idIterator.next();
      SlotOperationsList operations = operationsMap.getOperations(objectID);
      // Removed before the message is built, so a part never lists its own ID. For IDs a, b, c the
      // parts carry {b, c}, {c} and an empty array.
      remainingIDsList.remove(objectID);
      TransactionPartMsg partMsg = new TransactionPartMsg(operations,
                                                          remainingIDsList.getAllIDsArray());
      sendTransactionPart(partMsg);
      SharedObject object = (SharedObject) ObjectReference.getObject(objectID);
      affectedObjects.add(object);
    }
    persistencyManager.putAll(affectedObjects);
    for(int i = 0; i < affectedObjects.size();  ++i)
    {
      SharedObject object = (SharedObject) affectedObjects.get(i);
      // Change events fire after persisting, in the same order the parts were sent.
      object.fireChanges();
    }
  }

  /**
   * <p>Distribute a transaction part to the clients.
   *
   * @param part
   */
  protected abstract void sendTransactionPart(TransactionPartMsg part);

  private static class RemainingIDsList
  {
    /**
     * <p>An array representing a set of IDs.
     */
    private ObjectID[] allIDsArray;

    /**
     * @param allIDs a set of ObjectIDs
     */
    public RemainingIDsList(Set allIDs)
    {
      allIDsArray = (ObjectID[]) allIDs.toArray(new ObjectID[allIDs.size()]);
    }

    /**
     * <p>Removes an <code>ObjectID</code> <code>id</code> in order to form a
     * list of remaining <code>ObjectIDs</code>.
     *
     * @param id
     */
    public void remove(ObjectID id)
    {
      int index = ArrayUtilities.indexOf(allIDsArray, id);
      ObjectID[] newAllIDsArray = remove(allIDsArray, index);
      allIDsArray = newAllIDsArray;
    }

    /**
     * <p>Removes element at <code>index</code> from a specified
     * <code>ObjectID</code> array.
     *
     * @param array an <code>ObjectID</code> array
     * @param index
     */
    private static ObjectID[] remove(ObjectID[] array, int index)
    {
      // The array must be non-empty. For length 4 and index 1, element 0 is copied first, then
      // elements 2 and 3 go into positions 1 and 2.
      final int newLength = array.length - 1;
      final ObjectID[] newAllIDsArray = new ObjectID[newLength];
      final int indexPre = index - 1;
      final int countPre = index;
      final int indexPost = index + 1;
      final int countPost = array.length - index - 1;
      if(countPre > 0)
      {
        System.arraycopy(array, 0, newAllIDsArray, 0, countPre);
      }
      if(countPost > 0)
      {
        System.arraycopy(array, indexPost, newAllIDsArray, index, countPost);
      }
      return newAllIDsArray;
    }

    public ObjectID[] getAllIDsArray()
    {
      return allIDsArray;
    }

  }

  public static void main(String[] args)
  {
    ObjectID[] ids;
    ids = new ObjectID[]{new ObjectID("1"), new ObjectID("2"), new ObjectID("3"),
                         new ObjectID("4")};
    RemainingIDsList.remove(ids, 0);
    RemainingIDsList.remove(ids, 1);
    RemainingIDsList.remove(ids, 2);
    RemainingIDsList.remove(ids, 3);
  }
}
