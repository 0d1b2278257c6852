/*
 * Resolves user IDs to IUser objects and login handles. A String ID is treated as a guest ID and
 * is served from a map of guest users, with a GuestUser or DefaultUser built on a miss. Other IDs
 * are looked up through ObjectReference, and a found object that is not a user becomes a guest
 * user named after its text. The static methods all go through one lazily made instance, whose map
 * keeps every user created here, so asking again for the same ID returns the same object.
 */
package de.fendedor.ipsi.user;

import de.fendedor.ipsi.framework.ObjectReference;
import de.fendedor.ipsi.utils.Log;

import java.util.HashMap;

public class UserManager {
    
    /**
     * Users created here, stored under their own getUID().
     */
    private HashMap guestUsersMap = new HashMap();

    private UserManager() {
    }
    
    private IUser getForUID(Object uid) {
        if (uid instanceof String)
            return getGuestUser((String) uid);
        Object object = ObjectReference.getObject(uid);
        if (object instanceof IUser)
            return (IUser) object;
        if (object != null) {
            // Text "SharedU:ID:guest1" gives the name "guest1", which is used for both parts of
            // the guest ID.
            String name = guessHandleName(object.toString());
            String guestID = GuestUser.constructID(name, name);
            IUser guestUser = getGuestUser(guestID);
            if (guestUser == null) {
                guestUser = new GuestUser(name, name);
                guestUsersMap.put(guestUser.getUID(), guestUser);
            }
            return guestUser;
        }
        return null;
    }
    
    private static String guessHandleName(String s) {
        if (s.startsWith("SharedU:ID:")) {
            return s.substring("SharedU:ID:".length());
        } else {
            return s;
        }
    }

    private IUser getGuestUser(String guestUserFullID) {
        IUser guestUser = (IUser) guestUsersMap.get(guestUserFullID);
        if (guestUser == null) {
            // not in cache, so we have to create the user
            if (guestUserFullID.startsWith("BaseU:ID:")) {
                try {
                    String[] idParts = GuestUser.getIDParts(guestUserFullID);
                    guestUser = new GuestUser(idParts[1], idParts[0]);
                } catch (Exception e) {
                    guestUser = new DefaultUser("", guestUserFullID, guestUserFullID);
                }
            } else {
                guestUser = new DefaultUser("", guestUserFullID, guestUserFullID);
            }
            
            guestUsersMap.put(guestUser.getUID(), guestUser);
        }
        return guestUser;
    }

    private static UserManager singleton = null;
    /**
     * Synchronized on the class, so two lookups can't create the singleton twice or change the map
     * at the same time.
     */
    public synchronized static IUser getUserForUID(Object UID) {
        return getSingleton().getForUID(UID);
    }

    private static UserManager getSingleton() {
        if (singleton == null)
            singleton = new UserManager();
        return singleton;
    }

    
    public static boolean isGuestUser(Object uid) {
        return (uid instanceof String && ((String)uid).startsWith("BaseU:ID:"));
    }

    public synchronized static String getLoginHandleFor(Object uid) {
        if (uid == null)
            return null;
        if (isGuestUser(uid)) {
            // For a guest ID the handle is part [1] of the ID.
            return GuestUser.getIDParts((String) uid)[1];
        }
        String s = uid.toString();
        if (s.startsWith("SharedU:ID:")) {
            return s.substring("SharedU:ID:".length());
        }
        IUser user = null;
        try {
            user = (IUser)ObjectReference.getObject(uid);
        } catch (Exception e) {
            Log.debug("Exception while accessing replicated user for " + uid);
        }
        if (user != null) {
            return user.getHandleName();
        } else {
            // The ID's text is used when no user is found, or when the lookup or the cast to IUser
            // throws.
            return uid.toString();
        }
    }

}
