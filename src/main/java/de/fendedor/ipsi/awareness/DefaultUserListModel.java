/*
 * A Swing list model of users that forwards size, element and listener calls to an internal
 * DefaultListModel subclass. Adding a user skips nulls and duplicates, and subscribes a change
 * listener to users that are shared objects; removing a user unsubscribes it. When a subscribed
 * user reports a change, the listener looks up that user's index and fires a contents-changed
 * event for that single row so views repaint it. Events carry the outer model as source, so
 * listeners never see the delegate.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.framework.ISharedObject;
import de.fendedor.ipsi.framework.ObjectChangeEvent;
import de.fendedor.ipsi.framework.ObjectChangeListener;
import de.fendedor.ipsi.user.IUser;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * A list of users.
 */
public class DefaultUserListModel implements ListModel {

  // - datamembers -
  DelegateListModel delegate = new DelegateListModel();

  // - user listener -
  private ObjectChangeListener userListener = new ObjectChangeListener() {
    public void objectChanged(ObjectChangeEvent e) {  // user state or appearence changes
      // indexOf returns -1 when the user is no longer in the list, for example an event arriving
      // after removal, and then no event fires.
      int i = delegate.indexOf(e.getSharedObject());
      if (i >= 0 && i < delegate.size())
        delegate.fireContentsChanged(i, i);
    }
  };

  // - constructors -
  public DefaultUserListModel() {
  }
  public DefaultUserListModel(IUser u) {
    addUser(u);
  }

  // - list model -
  public int getSize() {
    return delegate.getSize();
  }
  public Object getElementAt(int ct) {
    return delegate.getElementAt(ct);
  }

  public synchronized void addUser(IUser u) {
    if (u != null)
      delegate.addElement(u);
  }
  public synchronized void addAllUsers(List l) {
    Iterator iter = l.iterator();
    while (iter.hasNext()) {
      IUser u = (IUser)iter.next();
      addUser(u);
    }
  }
  public synchronized void removeUser(IUser u) {
    delegate.removeElement(u);
  }
  public synchronized void removeAllUsers() {
    // Walks from the last index down so removing element i never shifts the indices still to
    // visit; each removal goes through removeElement and so also unsubscribes the listener.
    for (int i = delegate.getSize()-1; i >= 0; i--) {
      delegate.removeElement(delegate.getElementAt(i));
    }
  }

  public void addListDataListener(ListDataListener l) {
    delegate.addListDataListener(l);
  }
  public void removeListDataListener(ListDataListener l) {
    delegate.removeListDataListener(l);
  }


  // - implements an internal list model for notifing list data listeners -
  class DelegateListModel extends DefaultListModel {

    // - list listener support -
    public synchronized void fireGeneralChangeEvent() {
      if (getSize() > 0)
        fireContentsChanged(this, 0, getSize()-1);
    }
    // - list listener support -
    protected synchronized void fireContentsChanged(int i0, int i1) {
      // Substitutes the outer model as event source, so listeners registered through
      // DefaultUserListModel see that object, not the delegate.
      super.fireContentsChanged(DefaultUserListModel.this, i0, i1);
    }
    protected synchronized void fireIntervalAdded(int i0, int i1) {
      super.fireIntervalAdded(DefaultUserListModel.this, i0, i1);
    }
    protected synchronized void fireIntervalRemoved(int i0, int i1) {
      super.fireIntervalRemoved(DefaultUserListModel.this, i0, i1);
    }

    public synchronized void addElement(Object o) {
      // eliminates multiple occurrences
      if (contains(o))
        return;
      // Subscribing only after the duplicate check keeps one listener registration per user held
      // in the list.
      if (o instanceof ISharedObject)
        ((ISharedObject)o).addObjectChangeListener(userListener);
      super.addElement(o);
    }
    public synchronized boolean removeElement(Object o) {
      // doesn't report error of trying to remove nonexistent elements
      boolean result = true;
      // Unsubscribes only users that are present; for an absent element nothing changes and true
      // is still returned.
      if (contains(o)) {
        if (o instanceof ISharedObject)
          ((ISharedObject)o).removeObjectChangeListener(userListener);
        result = super.removeElement(o);
      }
      return result;
    }
  } // .class DelegateListModel




}
