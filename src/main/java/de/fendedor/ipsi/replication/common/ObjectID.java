/*
 * Wraps a non-null string as a serializable identifier whose equality, hash and text all come from
 * that string alone.
 */
package de.fendedor.ipsi.replication.common;

import java.io.Serializable;

/**
 * Identifies a shared object. Two IDs are equal if their strings are; toString gives the bare ID.
 */
public class ObjectID implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String id;

  public ObjectID(String id) {
    // Rejecting null here lets equals and hashCode dereference id without checks.
    if (id == null) throw new NullPointerException("ID must not be null");
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public boolean equals(Object o) {
    return o instanceof ObjectID && id.equals(((ObjectID)o).id);
  }

  public int hashCode() {
    return id.hashCode();
  }

  public String toString() {
    return id;
  }
}
