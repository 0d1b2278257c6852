/*
 * Shows only a prefix of a delegate message list: its size is the current value of a bounded range
 * model. When that value moves, the model fires an interval event for the rows that appeared or
 * disappeared. It keeps its own listener list and fires its own events. All referencing, selection
 * and chat-model calls are passed straight to the delegate.
 */
package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.messageview.IMessageListModel;
import de.fendedor.ipsi.chatblocks2.messageview.MessageSelection;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;

import java.util.EventListener;

import javax.swing.AbstractListModel;
import javax.swing.BoundedRangeModel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class HistorizedMessageListModel extends AbstractListModel 
  implements IMessageListModel
{

  /**
   * The add and remove overrides store listeners here, not in AbstractListModel's list, so only
   * the fire methods of this class reach them.
   */
  private EventListenerList listeners = new EventListenerList();
  private IMessageListModel delegate;
  private BoundedRangeModel historyRangeModel;
  /**
   * Holds the previous range value, from which the changed interval is computed.
   */
  private int lastValue = 0;
  
  public HistorizedMessageListModel(IMessageListModel delegate,
                                    BoundedRangeModel rangeModel)
  {
    this.delegate = delegate;
    historyRangeModel=rangeModel;
    historyRangeModel.addChangeListener(new ChangeListener() {
    
      public void stateChanged(ChangeEvent e)
      {
        int newValue = historyRangeModel.getValue();
        // If the value drops from 10 to 7, rows 6 to 9 vanish and the event gets indices 9 and 6.
        // If it rises from 7 to 10, rows 7 to 9 are added.
        if (lastValue>newValue) {
          fireIntervalRemoved(lastValue-1, newValue);
        } else if (lastValue<newValue) {
          fireIntervalAdded(lastValue, newValue-1);
        }
        // Keeping the last value current makes the next change compute its interval from this one.
        lastValue = historyRangeModel.getValue();
      }
    
    });
    // The constructor syncs the stored value with the range model, so the first change is measured
    // from the real starting size.
    lastValue=historyRangeModel.getValue();
  }
  
  public Object getElementAt(int index)
  {
    // Indices at or beyond the range value are rejected even if the delegate holds them.
    if (index <getSize()) {
      return delegate.getElementAt(index);
    }
    throw new ArrayIndexOutOfBoundsException(index);
  }

  public int getSize()
  {
    // The size is the slider-like range value, not the delegate's size, so delegate elements past
    // the value stay hidden.
    return historyRangeModel.getValue();
  }

  public void addListDataListener(ListDataListener l)
  {
      listeners.add(ListDataListener.class, l);
  }

  public void removeListDataListener(ListDataListener l)
  {
      listeners.remove(ListDataListener.class, l);
  }

  protected void fireIntervalAdded(int from, int to) {
    // The event is built only when at least one listener exists, and that one event is shared by
    // all of them.
    EventListener ldl[] = listeners.getListeners(ListDataListener.class);
    ListDataEvent e = null;
    for(int i = 0; i < ldl.length; i++){
        if(e == null)
            e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, from, to);
        ((ListDataListener)ldl[i]).intervalAdded(e);
    }


  }

  protected void fireIntervalRemoved(int from, int to) {
    EventListener ldl[] = listeners.getListeners(ListDataListener.class);
    ListDataEvent e = null;
    for(int i = 0; i < ldl.length; i++){
        if(e == null)
            e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, from, to);
        ((ListDataListener)ldl[i]).intervalRemoved(e);
    }

  }

  public IReferencingContext getReferencingContext()
  {
    return delegate.getReferencingContext();
  }

  public void setChatModel(ListModel chatListModel)
  {
    delegate.setChatModel(chatListModel); 
  }

  public ListModel getChatModel()
  {
    return delegate.getChatModel();
  }

  public boolean contains(ITargetViewModel viewModel)
  {
    return delegate.contains(viewModel); 
  }

  public MessageSelection getMessageSelectionAt(int index)
  {
    return delegate.getMessageSelectionAt(index);
  }

  public int getIndexOf(MessageSelection messageSelection)
  {
    return delegate.getIndexOf(messageSelection);
  }

  public void fireGeneralChangeEvent()
  {
      // With size 0 nothing is fired. With size 5 a single CONTENTS_CHANGED event covers rows 0 to
      // 4.
      if (getSize()>0) {
        // listeners are kept in the own list, not in the one of AbstractListModel
        EventListener ldl[] = listeners.getListeners(ListDataListener.class);
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize()-1);
        for(int i = 0; i < ldl.length; i++){
            ((ListDataListener)ldl[i]).contentsChanged(e);
        }
      }
  }

  public void registerReferenceableDocViewer(ITargetViewer docViewer)
  {
    delegate.registerReferenceableDocViewer(docViewer);
  }

  public void deregisterReferenceableDocViewer(ITargetViewer docViewer)
  {
    delegate.deregisterReferenceableDocViewer(docViewer);
  }

  public void clear()
  {
    // This only clears the delegate; no event is fired here, and the range value, and with it
    // getSize, stays unchanged.
    delegate.clear();
  }
}
