/*
 * Client-side awareness map that drops add and remove calls until init has run. It turns every
 * hook into an AwarenessEvent of type ADDED, CHANGED or REMOVED, fired through the owning
 * ClientAwarenessModel.
 */
package de.fendedor.ipsi.concertchat.framework.awareness;

import de.fendedor.ipsi.chatblocks2.awareness.AwarenessEvent;
import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.user.IUser;

public class ClientAwarenessMap extends AwarenessMap
{
    private ClientAwarenessModel awarenessModel;

    private boolean initialized;

    private IUser user;

    public ClientAwarenessMap(ClientAwarenessModel awarenessModel)
    {
        this.awarenessModel=awarenessModel;
        // Stays false until init, so a map built and never initialized ignores all single adds and
        // removes.
        initialized=false;
    }

    public void init(AwarenessMap initInfos,IUser user)
    {
        super.init(initInfos,user);
        initialized=true;
    }

    public void add(IAwarenessInfo newInfo)
    {
        // Calls made before init are dropped, not queued. removeUserInfos and removeObjectInfos
        // are not overridden, so they act even before init.
        if(initialized)
            super.add(newInfo);
    }

    public void remove(IAwarenessInfo info)
    {
        if(initialized)
            super.remove(info);
    }

    // event type ADDED: info added
    protected void infoAdded(IAwarenessInfo info)
    {
        awarenessModel.fire(info,AwarenessEvent.ADDED);
    }
    // -------------------------------------------------------------

    // event type CHANGED: info changed
    protected void infoChanged(IAwarenessInfo info)
    {
        awarenessModel.fire(info,AwarenessEvent.CHANGED);
    }
    // -------------------------------------------------------------

    // event type REMOVED: info removed
    protected void infoRemoved(IAwarenessInfo info)
    {
        awarenessModel.fire(info,AwarenessEvent.REMOVED);
    }
    // -------------------------------------------------------------
}
