/*
 * Keeps a list model in step with the members of an IGroup, reloading them through updateListModel
 * of GenericListModel. setGroup swaps the group, re-evaluates the group subscription and reloads;
 * a null group yields an empty list. The group listener is attached only while this model has at
 * least one list data listener and a group, and is re-evaluated whenever list data listeners are
 * added or removed. Reading the size and the elements of the underlying member list runs inside
 * DisplayTransaction bodies, and each element is resolved from a reference.
 */
package de.fendedor.ipsi.awareness;

import de.fendedor.ipsi.framework.DisplayTransaction;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.user.GroupChangedEvent;
import de.fendedor.ipsi.user.GroupListener;
import de.fendedor.ipsi.user.IGroup;
import de.fendedor.ipsi.utils.lists.GenericListModel;

import java.util.Collections;
import java.util.List;

import javax.swing.event.ListDataListener;

/**
 * Liste von Usern in einer Gruppe.
 */
public class GroupListModel extends GenericListModel
{
  
  private IGroup group = null;
  
  private GroupListener groupListener = new GroupListener()
    {
      public void groupChanged(GroupChangedEvent event)
      {
        // Only membership changes trigger a reload; other group changes are ignored.
        if (event.membersChanged())
          updateModel();
      }
    };
  
  public GroupListModel()
  {
    this(null);
  }
  
  public GroupListModel(IGroup group)
  {
    super(true);
    setGroup(group);
  }
  
  private void updateModel()
  {
    if (group != null)
      updateListModel(group.getMembers());
    else
      updateListModel(Collections.EMPTY_LIST);
  }
  
  protected Object getOriginalElementAt(final List originalList, final int index)
  {
    return new DisplayTransaction()
      {
        public void txBody()
        {
          Object value = originalList.get(index);  // value is a reference to an object
          // Resolves the stored reference to the actual object before it is handed to the list.
          result = ObjectReference.getObject(value);
        }
      }.doIt().result();
  }
  
  public IGroup getGroup()
  {
    return group;
  }
  
  public void setGroup(IGroup group)
  {
    // Detaches from the old group here, because checkListeners only touches the new group.
    if (this.group != null)
      this.group.removeGroupListener(groupListener);
    this.group = group;
    checkListeners();
    updateModel();
  }
  
  protected int originalListSize(final List originalList)
  {
    // The transaction result is an Integer that is unboxed to the int return value.
    return (Integer)new DisplayTransaction()
      {
        public void txBody()
        {
          result = new Integer(originalList.size());
        }
      }.doIt().result();
  }
  
  public void addListDataListener(ListDataListener l)
  {
    super.addListDataListener(l);
    checkListeners();
  }
  
  public void removeListDataListener(ListDataListener l)
  {
    super.removeListDataListener(l);
    checkListeners();
  }
  
  private void checkListeners()
  {
    // Remove-then-add lets this run after every listener change: the subscription ends up present
    // only when there is a group and at least one list data listener.
    if (group != null)
      group.removeGroupListener(groupListener);
    if (getListDataListeners().length > 0 && group != null)
      group.addGroupListener(groupListener);
  }
  
} // .class
