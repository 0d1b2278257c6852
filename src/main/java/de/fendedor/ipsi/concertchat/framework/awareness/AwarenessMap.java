/*
 * Keeps a serializable, ordered list of awareness infos that callers change through add, remove
 * and bulk removals. Each change calls one of three empty hooks (infoAdded, infoChanged,
 * infoRemoved), which subclasses override to react. Queries filter the list by user, type or
 * object through lazily built AbstractQuery subclasses that differ only in the key they read. Only
 * the list is serialized: the user and the query objects are transient, so after deserialization
 * the user is null until init runs, and each query is rebuilt on its first use.
 */
package de.fendedor.ipsi.concertchat.framework.awareness;

import de.fendedor.ipsi.chatblocks2.awareness.IAwarenessInfo;
import de.fendedor.ipsi.user.IUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AwarenessMap implements Serializable
{
    static final long serialVersionUID=701967303502024231L;

    /**
     * Holds IAwarenessInfo objects in insertion order, and a replacement keeps the old entry's
     * position.
     */
    private List awarenessInfos=new ArrayList();
    // -------------------------------------------------------------

    private transient IUser user;
    // -------------------------------------------------------------

    private transient AbstractQuery userQuery;
    // -------------------------------------------------------------

    private transient AbstractQuery typeQuery;
    // -------------------------------------------------------------

    private transient AbstractQuery objectQuery;
    // -------------------------------------------------------------

    public void init(AwarenessMap initInfos,IUser user)
    {
        this.user=user;
        // Copies entries straight into the list without going through add, so no hook fires,
        // entries with equal keys are not merged and entries already present stay.
        awarenessInfos.addAll(initInfos.awarenessInfos);
    }
    // -------------------------------------------------------------

    public void clear()
    {
        awarenessInfos.clear();
    }
    // -------------------------------------------------------------

    public void add(IAwarenessInfo newInfo)
    {
        // Scans from the front, so only the first entry with equal keys is replaced. A replacement
        // fires infoChanged instead of infoAdded, and the return stops the scan so the new info is
        // not also appended.
        for(int i=0;i<awarenessInfos.size();i++)
        {
            IAwarenessInfo awarenessInfo=(IAwarenessInfo)awarenessInfos.get(i);
            if(awarenessInfo.equalKeys(newInfo))
            {
                // replace old awareness info
                awarenessInfos.set(i,newInfo);
                infoChanged(newInfo);
                return;
            }
        }
        awarenessInfos.add(newInfo);
        infoAdded(newInfo);
    }
    // -------------------------------------------------------------

    public void remove(IAwarenessInfo info)
    {
        // Scans from the back, so only the last entry with equal keys is removed, and the hook
        // receives the passed info rather than the stored one.
        for(int i=awarenessInfos.size()-1;i>=0;i--)
        {
            IAwarenessInfo awarenessInfo=(IAwarenessInfo)awarenessInfos.get(i);
            if(awarenessInfo.equalKeys(info))
            {
                awarenessInfos.remove(i);
                infoRemoved(info);
                return;
            }
        }
    }
    // -------------------------------------------------------------

    public void removeUserInfos(Object uid)
    {
        // Walks backwards so that removing index i does not shift entries still to be visited.
        // Every match is removed, and each removal reports the stored info to the hook.
        for(int i=awarenessInfos.size()-1;i>=0;i--)
        {
            IAwarenessInfo awarenessInfo=(IAwarenessInfo)awarenessInfos.get(i);
            if(awarenessInfo.getUID().equals(uid))
            {
                awarenessInfos.remove(i);
                infoRemoved(awarenessInfo);
            }
        }
    }
    // -------------------------------------------------------------

    public void removeUserInfos(IUser user)
    {
        for(int i=awarenessInfos.size()-1;i>=0;i--)
        {
            IAwarenessInfo awarenessInfo=(IAwarenessInfo)awarenessInfos.get(i);
            // Equality is called on the stored info's user, so the passed user may be of any class
            // whose equality that user accepts.
            if(awarenessInfo.getUser().equals(user))
            {
                awarenessInfos.remove(i);
                infoRemoved(awarenessInfo);
            }
        }
    }
    // -------------------------------------------------------------

    public void removeObjectInfos(Object object)
    {
        for(int i=awarenessInfos.size()-1;i>=0;i--)
        {
            IAwarenessInfo awarenessInfo=(IAwarenessInfo)awarenessInfos.get(i);
            // Here the argument is the receiver of equals, so a null object throws
            // NullPointerException instead of matching.
            if(object.equals(awarenessInfo.getObject()))
            {
                awarenessInfos.remove(i);
                infoRemoved(awarenessInfo);
            }
        }
    }
    // -------------------------------------------------------------

    protected void infoAdded(IAwarenessInfo newInfo)
    {
    }
    // -------------------------------------------------------------

    protected void infoRemoved(IAwarenessInfo info)
    {
    }
    // -------------------------------------------------------------

    protected void infoChanged(IAwarenessInfo info)
    {
    }
    // -------------------------------------------------------------

    public Collection getInfosForUser(IUser user)
    {
        // Created on first use and kept afterwards. Because the field is transient, it is created
        // again after deserialization.
        if(userQuery==null)
            userQuery=new AbstractQuery()
            {
                protected Object getKey(IAwarenessInfo awarenessInfo)
                {
                    return awarenessInfo.getUser();
                }
            };
        return userQuery.query(awarenessInfos,user,this.user);
    }
    // -------------------------------------------------------------

    public Collection getInfosForType(String type)
    {
        if(typeQuery==null)
            typeQuery=new AbstractQuery()
            {
                protected Object getKey(IAwarenessInfo awarenessInfo)
                {
                    return awarenessInfo.getType();
                }
            };
        return typeQuery.query(awarenessInfos,type,user);
    }
    // -------------------------------------------------------------

    public Collection getInfosForObject(Object object)
    {
        if(objectQuery==null)
            objectQuery=new AbstractQuery()
            {
                protected Object getKey(IAwarenessInfo awarenessInfo)
                {
                    return awarenessInfo.getObject();
                }
            };
        return objectQuery.query(awarenessInfos,object,user);
    }
    // -------------------------------------------------------------

    private static abstract class AbstractQuery
    {
        /**
         * Returns a new list of matching infos in list order. A null para matches only null keys,
         * and any other para is compared with para.equals(key). For example, para "typing" over
         * infos of type "typing", null and "typing" gives two results.
         */
        public Collection query(List allInfos,Object para,IUser user)
        {
            ArrayList result=new ArrayList();
            for(int i=0;i<allInfos.size();i++)
            {
                IAwarenessInfo awarenessInfo=(IAwarenessInfo)allInfos.get(i);
                Object key=getKey(awarenessInfo);
                if((para==null&&key==null)||(para!=null&&para.equals(key)))
                    result.add(awarenessInfo);
            }
            return result;
        }
        // -------------------------------------------------------------

        protected abstract Object getKey(IAwarenessInfo awarenessInfo);
    }
}
