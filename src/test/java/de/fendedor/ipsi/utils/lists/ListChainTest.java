/*
 * Chains a ListFilter and a ReverseList over a DefaultListModel and checks that the reversed view
 * follows changes to the model, listing the events it fires. The events field records each event
 * as "kind index0-index1". The prefix array lets the shared filter change its criterion without a
 * new Filter object.
 */
package de.fendedor.ipsi.utils.lists;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * A ListFilter over a model, then a ReverseList: the chain follows added and removed elements.
 */
public class ListChainTest
{
  private final List events = new ArrayList();

  /**
   * Held in an array so a test can change the prefix after the filter is built.
   */
  private final String[] prefix = { "a" };

  private final Filter startsWithPrefix = new Filter()
  {
    public boolean passes(Object object)
    {
      return ((String) object).startsWith(prefix[0]);
    }
  };

  /**
   * Copies the elements in index order, so the lists can be compared with equals.
   */
  private static List contents(ListModel model)
  {
    List list = new ArrayList();
    for (int i = 0; i < model.getSize(); i++)
      list.add(model.getElementAt(i));
    return list;
  }

  private ReverseList chain(DefaultListModel model)
  {
    // The order matters: the filter sits on the model, and the reverse sits on the filter.
    ReverseList reverse = new ReverseList(new ListFilter(model, startsWithPrefix));
    reverse.addListDataListener(new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e)
      {
        events.add("added " + e.getIndex0() + "-" + e.getIndex1());
      }

      public void intervalRemoved(ListDataEvent e)
      {
        events.add("removed " + e.getIndex0() + "-" + e.getIndex1());
      }

      public void contentsChanged(ListDataEvent e)
      {
        events.add("changed " + e.getIndex0() + "-" + e.getIndex1());
      }
    });
    return reverse;
  }

  @Test
  public void followsAddedAndRemovedElements()
  {
    DefaultListModel model = new DefaultListModel();
    model.addElement("a1");
    model.addElement("b1");
    ReverseList reverse = chain(model);
    // From [a1, b1], only a1 passes.
    assertEquals(Arrays.asList(new Object[] { "a1" }), contents(reverse));

    // Adding a2 makes the filtered list [a1, a2], which reverses to [a2, a1], so the event is
    // "added 0-0". b2 is filtered out and fires nothing.
    model.addElement("a2");
    model.addElement("b2");
    // a0 enters the filtered list at index 0, giving [a0, a1, a2], which is index 2 of the reverse
    // [a2, a1, a0], so the event is "added 2-2".
    model.add(0, "a0");
    assertEquals(Arrays.asList(new Object[] { "a2", "a1", "a0" }), contents(reverse));

    // a1 is removed from reverse index 1, so the event is "removed 1-1"; b1 then fires nothing.
    model.removeElement("a1");
    model.removeElement("b1");
    assertEquals(Arrays.asList(new Object[] { "a2", "a0" }), contents(reverse));
    // The newest element comes first; a filtered-out element fires nothing.
    assertEquals(Arrays.asList(new Object[] { "added 0-0", "added 2-2", "removed 1-1" }), events);
  }

  @Test
  public void refiltersWhenTheSameFilterIsSetAgain()
  {
    DefaultListModel model = new DefaultListModel();
    model.addElement("a1");
    model.addElement("b1");
    model.addElement("a2");
    ListFilter filter = new ListFilter(model, startsWithPrefix);
    ReverseList reverse = new ReverseList(filter);

    // Changing the prefix alone does not refilter. Setting the same filter object again makes the
    // ListFilter apply it anew and leaves only b1.
    prefix[0] = "b";
    filter.setFilter(startsWithPrefix);
    assertEquals(Arrays.asList(new Object[] { "b1" }), contents(reverse));

    // A null filter lets every element through, so [a1, b1, a2] comes back reversed.
    filter.setFilter(null);
    assertEquals(Arrays.asList(new Object[] { "a2", "b1", "a1" }), contents(reverse));
  }
}
