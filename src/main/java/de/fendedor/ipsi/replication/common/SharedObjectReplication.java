/*
 * Serializable snapshot of a shared object: its class name, its ObjectID and its own slots map,
 * not a copy of it. On the receiving side, getSharedObject rebuilds the object once by reflection
 * through the class's (ObjectID, Map) constructor and caches it in a transient field.
 */
package de.fendedor.ipsi.replication.common;

import de.fendedor.ipsi.utils.Log;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Map;

public class SharedObjectReplication implements Serializable {
  /**
   * Fixes the stream version, so serialized replications stay readable as long as this value is
   * kept.
   */
  static final long serialVersionUID = -8687338098950902723L;

  private String className;
  private ObjectID objectID;
  private Map slots;

  private transient SharedObject sharedObject = null;

  /**
   * The two static class fields start null and have no initializers of their own, so the values
   * assigned here during class initialization are kept.
   */
  private static final Class[] REPLICATE_CONSTRUCTOR_PARAMS =
      new Class[] {SharedObjectReplication.objectIDClass == null ?
      SharedObjectReplication.objectIDClass =
      loadClass("de.fendedor.ipsi.replication.common.ObjectID") :
      SharedObjectReplication.objectIDClass,
      SharedObjectReplication.mapClass == null ?
      SharedObjectReplication.mapClass = loadClass("java.util.Map")
      : SharedObjectReplication.mapClass};

  public SharedObjectReplication(SharedObject sharedObject) {
    this.className = sharedObject.getClass().getName();
    this.objectID = sharedObject.getObjectID();
    this.slots = sharedObject.getSlotsMap();
  }

  public SharedObject getSharedObject() {
    if (sharedObject == null) {
      sharedObject = (SharedObject) createReplicate(objectID, className,
                                                    slots);
    }
    return sharedObject;
  }

  public ObjectID getObjectID() {
    return objectID;
  }

  private Object createReplicate(ObjectID objectID, String className,
                                 Map slots) {
    Class clazz;
    try {
      // Passing false skips static initialization of the named class; a class that is not a
      // SharedObject yields null.
      clazz = Class.forName(className, false,
                            SharedObjectReplication.class.getClassLoader());
      if (!SharedObject.class.isAssignableFrom(clazz)) {
        Log.debug("Couldn't replicate, not a shared object class: " +
                  className);
        return null;
      }
      Constructor c = clazz.
          getDeclaredConstructor(REPLICATE_CONSTRUCTOR_PARAMS);
      // Any failure, from a missing class to an exception in the constructor, is logged and
      // becomes null, which getSharedObject does not cache, so a later call tries again.
      return c.newInstance(new Object[] {objectID, slots});
    } catch (Exception ex) {
      Log.debug("Couldn't replicate", ex);
    }
    return null;
  }

  public String getClassName() {
    return className;
  }

  public static SharedObject toObject(SharedObjectReplication ros) {
    return ros != null ? ros.getSharedObject() : null;
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // A missing ObjectID or Map class surfaces as an Error during class initialization, with the
      // ClassNotFoundException as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class objectIDClass;
  static Class mapClass;
}
