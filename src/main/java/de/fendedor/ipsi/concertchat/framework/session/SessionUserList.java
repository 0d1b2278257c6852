package de.fendedor.ipsi.concertchat.framework.session;

import de.fendedor.ipsi.framework.ObjectChangeEvent;
import de.fendedor.ipsi.framework.ObjectChangeListener;
import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.framework.Transaction;
import de.fendedor.ipsi.replication.common.ObjectID;
import de.fendedor.ipsi.replication.common.SharedCollection;
import de.fendedor.ipsi.replication.common.SharedObject;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;
import de.fendedor.ipsi.utils.lists.GenericListModel;

import java.util.Map;

import javax.swing.ListModel;

/**
* Keeps a list of users corresponding to a session existing in a channel.
*/
public class SessionUserList extends SharedObject {
    final public static String USERLIST_SLOTNAME = "userList"; //$NON-NLS-1$

    private static String LIST_OID_PREFIX = "sessionUserList:";

    /** Return an object id for this object for the channel given */
    public static ObjectID getIDFor(String channelID) {
        // The id is the prefix followed by the channel id, e.g. channel "c1" gives
        // "sessionUserList:c1". getChannelID reverses this.
        return new ObjectID(LIST_OID_PREFIX + channelID);
    }

    public static String getChannelID(ObjectID userListID) {
        // Cuts off as many characters as the prefix has, without checking them. Only ids built by
        // getIDFor give a correct channel id.
        return userListID.getId().substring(LIST_OID_PREFIX.length());
    }

    /**
    * Lookup the shared user list for the channel given.
    */
    public static SessionUserList lookup(String channelID) {
        // Throws ClassCastException if the id belongs to an object that is not a SessionUserList.
        return (SessionUserList) ObjectReference.getObject(getIDFor(channelID));
    }

    /**
     * Transient, so each copy of this object builds its own model the first time getListModel is
     * called.
     */
    private transient GenericListModel userListModel = null;

    public SessionUserList() {
        super();
    }

    public SessionUserList(ObjectID id, Map slotsMap) {
        super(id, slotsMap);
    }

    public SessionUserList(ObjectID id) {
        super(id);
    }

    /** Initialize the object */
    public void initializeSlots() {
        // The user list slot starts as an empty SharedCollection. getList casts the slot value
        // back to that type.
        newSlot(USERLIST_SLOTNAME, new SharedCollection());
    }

    /**
    * Add a user to this session list by UID if the uid doesn't exist in the
    * list;
    */
    public void add(final Object userID) {
        // The shared collection is changed only inside a Transaction body, as in remove.
        new Transaction() {
            public void txBody() {
                final SharedCollection userList = getList();
                userList.addIfNew(userID);
            }
        }.doIt();
    }

    /** get the collection of Users shown in the list */
    public SharedCollection getList() {
        return (SharedCollection) get(USERLIST_SLOTNAME);
    }

    /** Remove the given user from the session list. */
    public void remove(final Object userID) {
        new Transaction() {
            public void txBody() {
                final SharedCollection userList = getList();
                userList.removeElement(userID);
            }
        }.doIt();
    }

    /**
    * get a ListModel for use with the userlist that automatically updates
    * itself with the shared user list
    */
    public ListModel getListModel() {
        // Built once per instance. After that, every change to this object rebuilds the whole
        // model from the current list.
        if (userListModel == null) {
            userListModel = new GenericListModel();
            addObjectChangeListener(new ObjectChangeListener() {
                public void objectChanged(ObjectChangeEvent event) {
                    userListModel.updateListModel(getList());
                }
            });
            // Fills the model now, because the listener only reacts to changes made later.
            userListModel.updateListModel(getList());
        }
        return userListModel;
    }

    public boolean isEmpty() {
        return getList().isEmpty();
    }

    /**
    * Check whether the session contains the user with the given UID.
    *
    * @param uid
    *            the searched user id
    * @return true if the user is in the session, false otherwise
    */
    public boolean containsUser(Object uid) {
        SharedCollection list = getList();

        // Linear scan using uid.equals. A null uid throws NullPointerException once the list has
        // an entry.
        for (int i = 0; i < list.size(); i++) {
            Object userID = list.get(i);
            if (uid.equals(userID)) {
                return true;
            }
        }
        return false;
    }

    /**
    * Check whether the session contains a user with a specified handle name.
    *
    * @param nickname
    *            the search handle name
    * @return true if the user is in the session, false otherwise
    */
    public boolean containsUser(String nickname) {
        SharedCollection list = getList();

        for (int i = 0; i < list.size(); i++) {
            Object uid = list.get(i);
            // Every entry is resolved to a user. A null user or null handle name throws
            // NullPointerException. The name comparison is case-sensitive.
            IUser user = UserManager.getUserForUID(uid);
            if (user.getHandleName().equals(nickname)) {
                return true;
            }
        }
        return false;
    }
}
