/*
 * Keeps ReceivedListeners in an event multicaster and delivers received messages to them. A
 * subclass calls fireMessageReceived, which wraps the message in a ReceivedEvent and hands it to
 * the multicaster. The multicaster then calls messageReceived on each listener.
 */
package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;

import java.util.EventObject;

public class AbstractMessageReceiver implements IMessageReceiver
{
  /**
   * Called from the field initializer below, so an override runs before the subclass's own fields
   * are initialized and must not depend on them.
   */
  protected AbstractEventMulticaster createEventMulticaster()
  {
    return new AbstractEventMulticaster()
    {

      protected void notifyListener(Object listener, EventObject event)
      {
        ((ReceivedListener)listener).messageReceived((ReceivedEvent)event);
      }
    };
  }
  
  private AbstractEventMulticaster eventMulticaster = createEventMulticaster();

  /* (non-Javadoc)
   * @see de.fendedor.ipsi.chatblocks2.model.messagebased.IMessageReceiver#addReceivedListener(de.fendedor.ipsi.chatblocks2.model.messagebased.ReceivedListener)
   */
  public void addReceivedListener(ReceivedListener listener)
  {
    eventMulticaster.addListener(listener);
  }

  /* (non-Javadoc)
   * @see de.fendedor.ipsi.chatblocks2.model.messagebased.IMessageReceiver#removeReceivedListener(de.fendedor.ipsi.chatblocks2.model.messagebased.ReceivedListener)
   */
  public void removeReceivedListener(ReceivedListener listener)
  {
    eventMulticaster.removeListener(listener);
  }
  
  protected void fireMessageReceived(Object source, IChatMessage message)
  {
    // A single event object is built per message and shared by all listeners.
    ReceivedEvent event = new ReceivedEvent(source,message);
    eventMulticaster.fire(event);
  }

}
