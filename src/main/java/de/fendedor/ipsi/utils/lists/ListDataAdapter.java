/*
 * Implements the three ListDataListener callbacks as no-ops, so a subclass overrides only the
 * events it needs.
 */
package de.fendedor.ipsi.utils.lists;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * An empty ListDataListener, to be subclassed.
 */
public class ListDataAdapter implements ListDataListener
{
  public void intervalAdded(ListDataEvent e)
  {
  }

  public void intervalRemoved(ListDataEvent e)
  {
  }

  public void contentsChanged(ListDataEvent e)
  {
  }
}
