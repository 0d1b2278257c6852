/*
 * A serializable chat identity made of a display name and a user ID. The IUser object is
 * transient: after deserialization, getUser looks it up again by ID through UserManager. Equality
 * and hash code use only the name and the user ID.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.user.UserManager;

import java.io.Serializable;

/**
 * <code>NickName</code> represents the identity of a participant of a chat.
 *
 */
public class NickName implements Serializable {
    static final long serialVersionUID = -2328479503980184452L;

    private String nickName;
    private transient IUser user;
    private Object userID;

    public NickName(String name, IUser user) {
        // Takes the ID from the user, so a null user throws NullPointerException.
        this(name, user.getUID());
        this.user = user;
    }

    public NickName(String name, Object userID) {
        nickName = name;
        this.userID = userID;
    }

    public String getName() {
        return nickName;
    }

    /**
     * Resolves the user lazily and caches it. A null ID always yields null, and so does a user the
     * lookup fails to find.
     */
    public IUser getUser() {
        if (user == null && userID != null)
            user = UserManager.getUserForUID(userID);
        return user;
    }
    
    public Object getUserID() {
        return userID;
    }
    
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NickName)) return false;

        final NickName temp = (NickName) o;

        // The name must be non-null here and in hashCode; the cached user object plays no part in
        // equality.
        if (!nickName.equals(temp.nickName)) return false;
        if (userID != null ? !userID.equals(temp.userID) : temp.userID != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = nickName.hashCode();
        // Mixes the name hash with the ID hash, using 0 for a null ID, to match equals.
        result = 29 * result + (userID != null ? userID.hashCode() : 0);
        return result;
    }
}
