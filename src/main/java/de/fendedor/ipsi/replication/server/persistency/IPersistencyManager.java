/*
 * Storage contract the replication server uses for shared objects: ServerReplicationModule loads
 * an implementation by class name, calls init before use and shutDown when the module stops.
 */
package de.fendedor.ipsi.replication.server.persistency;

import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedObject;

import java.util.Collection;
import java.util.List;

public
interface IPersistencyManager {

  public void init();
  public void shutDown();

  public SharedObject getObject(ObjectID key);
  public void putObject(SharedObject sharedObject);
  public void putAll(Collection sharedObjects);
  public List getAllObjectIDs(Class objectClass);
  public void removeObject(SharedObject sharedObject);
    
}
