/*
 * Client-side awareness model in which local add and remove calls do not change state directly.
 * Each call is wrapped into an operation object and sent over the channel with message type
 * "awareness". Incoming messages of that type are executed against a private
 * OperationExecutionModel, which applies them to the ClientAwarenessMap. The map's hooks then fire
 * AwarenessEvents to listeners through the multicaster. Within this code the local map changes
 * only when a matching operation arrives through the channel, while queries read the local map
 * directly.
 */
package de.fendedor.ipsi.concertchat.framework.awareness;

import de.fendedor.ipsi.chatblocks2.awareness.AwarenessEvent;
import de.fendedor.ipsi.chatblocks2.awareness.DefaultAddOperation;
import de.fendedor.ipsi.chatblocks2.awareness.DefaultRemoveObjectOperation;
import de.fendedor.ipsi.chatblocks2.awareness.DefaultRemoveOperation;
import de.fendedor.ipsi.chatblocks2.awareness.DefaultRemoveUserOperation;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessListener;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessModel;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessOperation;
import de.fendedor.ipsi.concertchat.framework.ChannelListener;
import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.AbstractEventMulticaster;
import de.fendedor.ipsi.utils.IDGenerator;

import java.util.Collection;
import java.util.EventObject;

public class ClientAwarenessModel implements IAwarenessModel
{
    public static final String AWARENESS_INFO_MSG_TYPE="awareness";

    /**
     * Casts every listener to IAwarenessListener and every event to AwarenessEvent, so only such
     * objects may be registered and fired. The methods below keep to that.
     */
    private AbstractEventMulticaster eventMulticaster=new AbstractEventMulticaster()
    {
        protected void notifyListener(Object listener,EventObject event)
        {
            ((IAwarenessListener)listener).modelChanged((AwarenessEvent)event);
        }
    };
    
    public void addAwarenessListener(IAwarenessListener awarenessListener)
    {
        eventMulticaster.addListener(awarenessListener);
    }
    
    public void removeAwarenessListener(IAwarenessListener awarenessListener)
    {
        eventMulticaster.removeListener(awarenessListener);
    }
    
    /**
     * Called by the ClientAwarenessMap hooks. The parameter named event is the changed info, which
     * gets wrapped together with this model as the event source.
     */
    void fire(IAwarenessInfo event,int type)
    {
        eventMulticaster.fire(new AwarenessEvent(this,event,type));
    }

    private IChannel channel;

    /**
     * Field initializers run before the constructor body, so the map already exists when
     * setChannel registers the listener that feeds it.
     */
    private ClientAwarenessMap awarenessMap=new ClientAwarenessMap(this);
   
    public ClientAwarenessModel(IChannel channel)
    {
        // Registers the channel listener at once, so a null channel fails here with
        // NullPointerException.
        setChannel(channel);
    }
    // -------------------------------------------------------------

    public void init(AwarenessMap awarenessMap,IUser user)
    {
        // Must run before received add and remove operations take effect, because the map drops
        // them until it is initialized.
        this.awarenessMap.init(awarenessMap,user);
    }

    protected void setChannel(IChannel channel)
    {
        this.channel=channel;
        // Every call adds a new listener that has its own execution model.
        this.channel.addChannelListener(new ChannelListener()
        {
            private OperationExecutionModel executionModel=new OperationExecutionModel();

            public void messageReceived(MessageEvent event)
            {
                // Messages of any other type are ignored. A message of this type that is not an
                // IAwarenessOperation throws ClassCastException.
                if(event.getType().equals(AWARENESS_INFO_MSG_TYPE))
                {
                    IAwarenessOperation awarenessOperation=
                        (IAwarenessOperation)event.getMessage();
                    // The operation calls back into the execution model, which changes the map and
                    // does not resend. As a result, applying a received operation never loops back
                    // onto the channel.
                    awarenessOperation.execute(executionModel);
                }
            }
        });
    }

    public Collection getInfosForUser(IUser user)
    {
        return awarenessMap.getInfosForUser(user);
    }

    public Collection getInfosForType(String type)
    {
        return awarenessMap.getInfosForType(type);
    }
    // -------------------------------------------------------------

    public Collection getInfosForObject(Object object)
    {
        return awarenessMap.getInfosForObject(object);
    }

    public void add(IAwarenessInfo info)
    {
        sendAwarenessOperation(new DefaultAddOperation(info));
    }
    // -------------------------------------------------------------

    public void remove(IAwarenessInfo info)
    {
        sendAwarenessOperation(new DefaultRemoveOperation(info));
    }

    public void removeUserInfos(IUser user)
    {
        sendAwarenessOperation(new DefaultRemoveUserOperation(user));
    }
    // -------------------------------------------------------------

    public void removeObjectInfos(Object object)
    {
        sendAwarenessOperation(new DefaultRemoveObjectOperation(object));
    }

    public void sendAwarenessOperation(IAwarenessOperation operation)
    {
        // Every operation is sent with a fresh ID from IDGenerator.
        channel.sendMessage(AWARENESS_INFO_MSG_TYPE,IDGenerator.newID(),operation);
    }

    /**
     * Target for executing received operations. The mutators go straight to the map, and the
     * queries delegate to the outer model. The listener and send methods do nothing, so an
     * operation that tries to send from here has no effect.
     */
    private class OperationExecutionModel implements IAwarenessModel
    {
        public void addAwarenessListener(IAwarenessListener awarenessListener)
        {
            // dummy, do nothing
        }

        public void removeAwarenessListener(IAwarenessListener awarenessListener)
        {
            // dummy, do nothing
        }

        public void sendAwarenessOperation(IAwarenessOperation operation)
        {
            // dummy, do nothing...
        }
        // -------------------------------------------------------------

        public void add(IAwarenessInfo info)
        {
            awarenessMap.add(info);
        }
        // -------------------------------------------------------------

        public void remove(IAwarenessInfo info)
        {
            awarenessMap.remove(info);
        }
        // -------------------------------------------------------------

        public void removeUserInfos(IUser user)
        {
            awarenessMap.removeUserInfos(user);
        }
        // -------------------------------------------------------------

        public void removeObjectInfos(Object object)
        {
            awarenessMap.removeObjectInfos(object);
        }
        // -------------------------------------------------------------

        public Collection getInfosForUser(IUser user)
        {
            return ClientAwarenessModel.this.getInfosForUser(user);
        }
        // -------------------------------------------------------------

        public Collection getInfosForType(String type)
        {
            return ClientAwarenessModel.this.getInfosForType(type);
        }
        // -------------------------------------------------------------

        public Collection getInfosForObject(Object object)
        {
            return ClientAwarenessModel.this.getInfosForObject(object);
        }
    }
}
