/*
 * Base for objects whose state lives in a map of named slots, each defined by a subclass through
 * newSlot while it is being constructed. Writes go through set, which wraps the value in a Set
 * operation. That operation goes to the attached operation handler, or, with none attached, is
 * applied at once through doOperation. doOperation records each changed slot name, and fireChanges
 * later sends one ObjectChangeEvent listing them and clears the record. Shared objects held in
 * slots are stored by their ObjectID, and equality and hashing rest on the ObjectID alone.
 */
package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.framework.DisplayTransaction;
import de.fendedor.ipsi.framework.ISharedObject;
import de.fendedor.ipsi.framework.ObjectChangeEvent;
import de.fendedor.ipsi.framework.ObjectChangeListener;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.Transaction;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.Log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SharedObject implements ISharedObject {
  private ObjectID objectID;
  private Map slots;
  protected transient AbstractEventMulticaster objectChangeMulticaster;
  /**
   * Names changed since the last fireChanges, without duplicates; null until the first change and
   * again after each fire.
   */
  private transient ArrayList changedSlots;
  private transient IOperationHandler operationHandler;

  private AbstractEventMulticaster createObjectChangeEventMulticaster() {
    return new AbstractEventMulticaster() {
      // Catching here keeps an exception thrown by a listener from escaping notifyListener; it is
      // only logged.
      protected void notifyListener(Object listener, EventObject event) {
        try {
          ((ObjectChangeListener)listener).objectChanged(
              (ObjectChangeEvent)event);
        } catch (Exception e) {
          Log.error("SharedObject: Caught exception while notifying " +
              listener, e);
        }
      }
    };
  }

  /**
   * Order matters: the slot map must exist before initializeSlots fills it, and only the filled
   * object is then passed to the object manager's createObject.
   */
  public SharedObject() {
    this.slots = new HashMap();
    initializeSlots();
    ((IObjectManager)ObjectReference.getHandler()).createObject(this);
  }
  
  /**
   * Slots are defined only after the (id, map) constructor has already passed the object to
   * storeObject, so the manager gets it while its map is still empty.
   */
  public SharedObject(ObjectID id) {
    this(id, new HashMap());
    initializeSlots();
  }

  /**
   * Takes the given map as is, such as the one carried by a SharedObjectReplication, and
   * setObjectID then binds any ISlotBunch values in it to this object.
   */
  public SharedObject(ObjectID id, Map slots) {
    this.slots = slots;
    setObjectID(id);
    ((IObjectManager)ObjectReference.getHandler()).storeObject(this);
  }

  protected abstract void initializeSlots();
  
  /**
   * Calls doSet directly, so defining a slot sends no operation and records no change.
   */
  protected void newSlot(String slotName, Object initialObject) {
    doSet(slotName, initialObject);
  }
 
  public ObjectID getObjectID() {
    return objectID;
  }

  /**
   * Each ISlotBunch value is told its owner and slot name again, so bunches in a map handed in
   * from outside point at this object.
   */
  public void setObjectID(ObjectID id) {
    this.objectID = id;
    Iterator iter = getSlotsMap().keySet().iterator();
    while (iter.hasNext()) {
      String slotName = (String)iter.next();
      Object slotValue = slots.get(slotName);
      if (slotValue instanceof ISlotBunch) {
        ((ISlotBunch)slotValue).setSlot(this, slotName);
      }
    }
  }

  protected Object getWithDisplayTransaction(final String slotName) {
    return new DisplayTransaction() {
      public void txBody() {
        this.result = SharedObject.this.get(slotName);
      }
    }.doIt().result();
  }

  /**
   * ISlotBunch values come back exactly as stored; every other value, including an ObjectID kept
   * in place of a shared object, is passed through ObjectReference.getObject.
   */
  public Object get(String slotName) {
    Object result = slots.get(slotName);
    if(result instanceof ISlotBunch) {
      return result;
    }
    return ObjectReference.getObject(result);
  }

  public Map getSlotsMap() {
    return this.slots;
  }

  /**
   * Only slots created with newSlot can be set; an unknown name raises IllegalArgumentException
   * before any operation is sent.
   */
  public void set(String slotName, Object object) {
    if(object instanceof SharedObject) {
      object = ((SharedObject)(object)).getObjectID();
    }
    if(!slots.containsKey(slotName)) {
      throw new IllegalArgumentException("This slot is not defined " +
          slotName);
    }
    sendOperation(new Set(slotName, object));
  }

  public void setInTransaction(final String slotName, final Object object) {
    new Transaction() {
      public void txBody() {
        SharedObject.this.set(slotName, object);
      }
    }.doIt();
  }
  
  /**
   * Without a handler the operation is applied and its change event fired right away, so local
   * listeners still see the update.
   */
  public void sendOperation(AbstractOperation operation) {
    if(operationHandler != null) {
      operationHandler.doOperation(this, operation);
    } else {
      Log.debug("Probably setting slot on server before registing object " +
          this);
      doOperation(operation);
      fireChanges();
    }
  }


  /**
   * Example: doSet("owner", sharedObj) stores sharedObj's ObjectID, while an ISlotBunch is first
   * bound through setSlot and then stored itself.
   */
  void doSet(String slotName, Object object) {
    if (object instanceof ISlotBunch) {
      ((ISlotBunch)object).setSlot(this, slotName);
    } else if(object instanceof SharedObject) {
      object = ((SharedObject)object).getObjectID();
    }
    Log.debug("Setting " + slotName + "=" + object);
    slots.put(slotName, object);
  }


  public void addObjectChangeListener(ObjectChangeListener objectChangeListener) {
    getObjectChangeEventMulticaster().addListener(objectChangeListener);
  }

  /**
   * Does nothing if no listener was ever added, instead of creating a multicaster.
   */
  public void removeObjectChangeListener(ObjectChangeListener objectChangeListener) {
    if(objectChangeMulticaster != null) {
      objectChangeMulticaster.removeListener(objectChangeListener);
    }
  }

  protected void fireObjectChanged(List changedSlots) {
    // No event goes out when no listener was ever added or when no slot changed.
    if(objectChangeMulticaster != null && changedSlots != null && !changedSlots.isEmpty()) {
      ObjectChangeEvent event = new ObjectChangeEvent(this, changedSlots);
      objectChangeMulticaster.fire(event);
    }
  }

  /**
   * Example: operations on slots a, a and b before fireChanges leave the list [a, b] for the
   * single event.
   */
  public void doOperation(IOperation op) {
    AbstractOperation operation = (AbstractOperation)op;
    operation.doOperation(this);
    String slotName = operation.getSlotName();
    keepChangedSlotNameForEvent(slotName);
  }

  private void keepChangedSlotNameForEvent(String slotName) {
    if (changedSlots == null) {
      changedSlots = new ArrayList();
    }
    //keep it once
    if (!changedSlots.contains(slotName)) {
      changedSlots.add(slotName);
    }
  }

  public void setOperationsHandler(IOperationHandler handler) {
    operationHandler = handler;
  }

  /**
   * Created lazily on the first addObjectChangeListener call.
   */
  private AbstractEventMulticaster getObjectChangeEventMulticaster() {
    if (objectChangeMulticaster == null) {
      objectChangeMulticaster = createObjectChangeEventMulticaster();
    }
    return objectChangeMulticaster;
  }

  /**
   * Resetting to null makes the next batch of operations start a fresh list.
   */
  public void fireChanges() {
    fireObjectChanged(changedSlots);
    changedSlots = null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SharedObject)) return false;

    final SharedObject sharedObject = (SharedObject) o;

    // Two objects with equal ObjectIDs are equal whatever their class or slot values, and two
    // objects that both have a null ID are equal too.
    return !(objectID != null ? !objectID.equals(sharedObject.objectID) : sharedObject.objectID != null);

  }

  @Override
  public int hashCode() {
    return (objectID != null ? objectID.hashCode() : 0);
  }
}
