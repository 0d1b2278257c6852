/*
 * Connects a chat list model to message traffic. Outgoing messages go to the sender supplied by a
 * subclass. Incoming messages arrive as ReceivedEvents from the attached receiver, and a single
 * listener appends each one to a list model that is created lazily. The receiver, the list model
 * and the listener are transient, so after deserialization none are attached until setReceiver is
 * called again.
 */
package de.fendedor.ipsi.chatblocks2.model.messagebased;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IChatModel;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.lists.DefaultChangeableListModel;
import de.fendedor.ipsi.utils.lists.IChangeableListModel;

import java.io.Serializable;

import javax.swing.ListModel;

public abstract class AbstractChatModel implements IChatModel, Serializable
{
  private transient IMessageReceiver receiver;
  private transient IChangeableListModel listModel;
  private transient ReceivedListener receivedListener;
  private static final long serialVersionUID = 8066264725210218753L;

  public ListModel getChatListModel()
  {
    // Created on first access; this also recreates the list after deserialization, because the
    // field is transient.
    if (listModel == null)
      listModel = createMessageListModel();

    return listModel;
  }



  protected IChangeableListModel createMessageListModel()
  {
    // list model that traces all changes
    return new DefaultChangeableListModel() {
      protected void fireContentsChanged (Object source, int index0, int index1) {
        Log.trace("CONTENT_CHANGED: ["+index0+","+index1+"]");
        super.fireContentsChanged(source, index0, index1);
      }
      protected void fireIntervalAdded (Object source, int index0, int index1) {
        Log.trace("INTERVALL ADDED: ["+index0+","+index1+"]");
        super.fireIntervalAdded(source, index0, index1);
      }
      protected void fireIntervalRemoved (Object source, int index0, int index1) {
        Log.trace("INTERVALL REMOVED: ["+index0+","+index1+"]");
        super.fireIntervalRemoved(source, index0, index1);
      }
      public void addElement(Object obj) {
        Log.trace("ADDING "+obj+" AT "+getSize());
        super.addElement(obj);
      }
    };
  }

  public void sendMessage(IChatMessage chatMessage)
  {
    //send the message
    getSender().sendMessage(chatMessage);
  }

  public abstract IMessageSender getSender();

  public void setReceiver(IMessageReceiver receiver)
  {
    // Removing the listener from the old receiver first stops it from appending messages to this
    // list after a switch. This only works because getReceivedListener returns the same instance
    // each time.
    if (this.receiver != null)
    {
      this.receiver.removeReceivedListener(getReceivedListener());
    }
    
    this.receiver = receiver;
    
    if (this.receiver != null)
    {
      this.receiver.addReceivedListener(getReceivedListener());
    }
    
    
  }

  public IMessageReceiver getReceiver()
  {
    return receiver;
  }

  protected ReceivedListener getReceivedListener()
  {
    // One listener instance is kept so that the add and remove calls in setReceiver refer to the
    // same object.
    if (receivedListener == null)
    {
      receivedListener = new ReceivedListener()
      {

        public void messageReceived(ReceivedEvent event)
        {
          IChatMessage message = event.getMessage();
          ((IChangeableListModel)getChatListModel()).addElement(message);
          
        }

      };
    }
    
    return receivedListener;
  }


}
