/*
 * Keeps a Swing user list in step with a replay position. Presence messages received on the
 * channel are added to a client timeline, and whenever the timeline's value moves, the join and
 * leave events passed over are applied forward or in reverse to the list model taken from the
 * session. setSession must run before the timeline first changes, because the list model is only
 * assigned there.
 */
package de.fendedor.ipsi.concertchat.player;

import de.fendedor.ipsi.chatblocks2.chatroom.IPresenceMessage;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.concertchat.timeline.DefaultClientTimeline;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.concertchat.timeline.TimelineEvent;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

import javax.swing.DefaultListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserListHandler implements ChannelListener 
{
  private DefaultListModel userListModel;
  private DefaultClientTimeline timeline;

  /**
   * Timeline position already applied to the list: events below this index have been replayed.
   */
  private int currentValue = 0;
  
  public UserListHandler(GlobalTimelineModel globalTimelineModel)
  {
    timeline = new DefaultClientTimeline(globalTimelineModel);
    timeline.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          int newValue = timeline.getValue();
          
          // Moving from 2 to 5 replays indices 2, 3 and 4 forward. Moving back from 5 to 3 undoes
          // 4 and then 3, newest first.
          if(newValue > currentValue)
          {
            for(int i = currentValue; i < newValue; i++)
              handleEvent(i,true);  
          }
          else
          {
            for(int i = currentValue-1; i >= newValue; i--)
              handleEvent(i,false);
          }
          
          currentValue = newValue;
        }
      }
    );
  }
  
  private void handleEvent(int i,boolean forward)
  {
    IPresenceMessage message = (IPresenceMessage)timeline.getEventAt(i+1).getEvent();
    boolean join = message.getType().getLogicalName().equals("messagetype.join");
    IUser  user = UserManager.getUserForUID(message.getAuthorName());
    
    // A join replayed forward or a leave undone adds the user, and the contains check keeps it
    // from appearing twice. The other two cases remove it. Any type other than join counts as a
    // leave.
    if(join && forward || !join && !forward)
    {
      if(!userListModel.contains(user))
        userListModel.addElement(user);
    } 
    else
    {
      userListModel.removeElement(user);
    }
        
  }
  
  public void messageReceived(MessageEvent event) 
  {
    if(event.getType().equals("presenceType"))
    {
      IPresenceMessage message = (IPresenceMessage)event.getMessage();
      timeline.timelineEventAdded(
          new TimelineEvent(
              message,
              event.getMessageContainer().getGlobalIndex(), 
              event.getMessageContainer().getTimeStamp()));
    }
  }

  public void setSession(IPersistentSession session) 
  {
    userListModel = (DefaultListModel)session.getUsersInSession();
  }
}
